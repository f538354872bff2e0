// Stand-in for Bigo Ads' AdError (sg.bigo.ads.api): only the members this project calls.
// Codes: 1001 invalid request, 1002 ad disabled, 1003 network, 1004 no fill, 1005 internal, 2000 expired.
package sg.bigo.ads.api;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
