package stubserver;

/** Class affairs: class circle, schedule and checks, assignments and homework, class comments. */
class ClassAffairs {

    static void register(StubServer server) {
    }
}
