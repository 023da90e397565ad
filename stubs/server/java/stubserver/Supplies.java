package stubserver;

/** School supplies (校助): categories, goods and their orders. */
class Supplies {

    static void register(StubServer server) {
    }
}
