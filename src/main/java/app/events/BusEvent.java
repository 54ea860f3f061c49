/*
 * Carries an integer code and an optional payload, which is null when built with the code-only
 * constructor.
 */
package app.events;

public class BusEvent {
    public int code;
    public Object data;

    public BusEvent(int code) {
        this.code = code;
        this.data = null;
    }

    public int getCode() {
        return code;
    }
    public Object getData() {
        return data;
    }

    public BusEvent(int code, Object data) {
        this.code = code;
        this.data = data;
    }
}
