package stubserver;

/** The parent's own settings: nickname, password, phone, avatar, sex, birthday, messages, feedback. */
class Mine {

    static void register(StubServer server) {
    }
}
