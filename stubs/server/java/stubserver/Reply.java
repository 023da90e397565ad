package stubserver;

/** An answer other than success: its code and msg go into the envelope. */
public class Reply extends Exception {
    public final int code;
    public final int errorCode;
    public final Object data;

    public Reply(int code, String msg) {
        this(code, msg, 0, null);
    }

    public Reply(int code, String msg, int errorCode, Object data) {
        super(msg);
        this.code = code;
        this.errorCode = errorCode;
        this.data = data;
    }

    public static Reply refused(String msg) {
        return new Reply(400, msg);
    }

    /** error_code 1: the service is not offered here; the screens show msg in their no-service panel. */
    public static Reply noService(String msg) {
        return new Reply(400, msg, 1, null);
    }
}
