package stubserver;

/** Nutritious meals: plans, caterers, meal orders, meal leaves and refunds. */
class Meals {

    static void register(StubServer server) {
    }
}
