package app.barcode;

import android.widget.CompoundButton;
import android.widget.ToggleButton;

import allador.allador2d.AllaDorBarcode2D_RCEditActivity;

/**
 * Mirrors a toggle's state into the edit activity: action 0 drives the rotate-180 setting and any
 * other action the clockwise setting, each kept as a static boolean plus a 1/0 int flag.
 */
public final class ToggleCheckListener implements ToggleButton.OnCheckedChangeListener {

	public final int action;
	public final AllaDorBarcode2D_RCEditActivity activity;
	public final ToggleButton toggle;
	
	public ToggleCheckListener(AllaDorBarcode2D_RCEditActivity activity, ToggleButton toggle, int action) {
		this.action = action;
		this.activity = activity;
		this.toggle = toggle;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		switch (this.action) {
		case 0: // Rotate checked change listener
			AllaDorBarcode2D_RCEditActivity.rotate180 = isChecked;
	        // The int form is what the save handler writes into the num_r180 and num_cw columns.
	        if (isChecked) activity.rotateFlag = 1;
	        else activity.rotateFlag = 0; 
	        // Keeps the stored toggle showing the same state.
	        this.toggle.setChecked(isChecked);	        		 
			break;
			
		default: // Clockwise checked change listener
			AllaDorBarcode2D_RCEditActivity.clockwise = isChecked;
	        if (isChecked) activity.clockwiseFlag = 1;
	        else activity.clockwiseFlag = 0; 
	        this.toggle.setChecked(isChecked); 
	        break;
		}		
	}

}
