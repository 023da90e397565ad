package stubserver;

/** Teacher Q&A: questions, famous teachers, answers, likes and adoptions. */
class Questions {

    static void register(StubServer server) {
    }
}
