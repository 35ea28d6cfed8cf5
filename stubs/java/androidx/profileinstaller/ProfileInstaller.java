// Stand-in for the profile installer, with its diagnostics callback as the code calls it.
package androidx.profileinstaller;

public class ProfileInstaller {

    public interface DiagnosticsCallback {
        void onDiagnosticReceived();

        void onResultReceived(int code, Object data);
    }
}
