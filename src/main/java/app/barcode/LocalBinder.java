/*
 * A bare Binder subclass that adds only a public no-argument constructor.
 */
package app.barcode;

import android.os.Binder;

final public class LocalBinder extends Binder {

	public LocalBinder() {
	}
}
