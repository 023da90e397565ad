package stubserver;

/** Trusteeship: personalised courses, 普惠 午托 / 晚托, course details, ratings, course leaves and refunds. */
class Trust {

    static void register(StubServer server) {
    }
}
