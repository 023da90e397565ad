package stubserver;

/** Home, research trips, quality education, news, online courses, daily questions, ratings and my future. */
class Content {

    static void register(StubServer server) {
    }
}
