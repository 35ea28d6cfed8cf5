/*
 * Declares three native barcode calls; the static block loads the sqs_phone_barcode2d library when
 * the class is initialized, so it runs before the first native call.
 */
package allador.allador2d;

public abstract class jniUtils {
    static {
        System.loadLibrary("sqs_phone_barcode2d");
    }

    // Native barcode functions
    public static native String sqs_send_r(String filename, String serialnum, String version);

    public static native String sqs_send_barcode(String dir, String request, String session);

    public static native String sqs_send_barcodew(String dir, String request, String params, String session);
}
