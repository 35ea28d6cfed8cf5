package app.barcode;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;

import allador.allador2d.R;
import allador.allador2d.AllaDorBarcode2D_RCEditActivity;

/**
 * One listener class serves every edit button. The action code selects the behavior: 0 and 1
 * adjust rows down or up, 2 and 3 adjust columns, 4 saves, and any other value cancels.
 */
public final class EditClickListener implements View.OnClickListener {

	public final int action;
	public final AllaDorBarcode2D_RCEditActivity activity;
	
	public EditClickListener(AllaDorBarcode2D_RCEditActivity activity, int action) {
		this.action = action;
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		switch (this.action) {
		case 0: // Row- button listener   
			// Rows never drop below 1 through this button, so pressing it at 1 leaves 1.
			if (activity.rows > 1) activity.rows -=1;
			activity.rowText.setText(activity.getString(R.string.row) + ":" + String.valueOf(activity.rows));
			break;
		
		case 1: // Row+ button listener	        
			activity.rows +=1;			
			activity.rowText.setText(activity.getString(R.string.row) + ":" + String.valueOf(activity.rows));
			break;
		
		case 2: // Cols- button listener	        
			// Columns stay at 1 or more, the same rule as rows.
			if (activity.cols > 1) activity.cols -=1;		        
			activity.colText.setText(activity.getString(R.string.col) + ":" + String.valueOf(activity.cols));
			break;
			
		case 3: // Cols+ button listener       
	       activity.cols +=1;	        
	       activity.colText.setText(activity.getString(R.string.col) + ":" + String.valueOf(activity.cols));
			break;
		
		case 4: // Save button listener	       
			// Update 2D barcode template db table
			String sql;
			// The flags are written as integers; ToggleCheckListener sets them to 0 or 1.
			sql = "update sqs_barcode2drc13 set num_rows = " + String.valueOf(activity.rows) +
				",num_cols = " + String.valueOf(activity.cols) +
				",num_r180 = " + String.valueOf(activity.rotateFlag) +
				",num_cw = " + String.valueOf(activity.clockwiseFlag) + 
				" where num_id =" + String.valueOf(activity.barcodeId);
	        
			SQLiteDatabase db = activity.dbAdapter.database;
	        // With no database open, the update is skipped but the result below is still
	        // RESULT_OK.
	        if (db != null) db.execSQL(sql);
	    		        
	        // Pass the current id back to the calling activity
	        activity.savedExtras = new Bundle();
	        // The caller reads curID: the edited template's id on save, 0 on cancel.
	        activity.savedExtras.putInt("curID", activity.barcodeId);
	        
	        // Set saved parameter to the Intent var
	        activity.launchIntent.putExtras(activity.savedExtras);
	        // Set to success
	        activity.setResult(Activity.RESULT_OK, activity.launchIntent);        
	        activity.finish(); // then finish this activity and go back
			break;
			
		default: // Cancel button listener 
			// Pass id 0 back to the calling activity
	        activity.savedExtras = new Bundle();
	        // An id of 0 tells the caller nothing was saved.
	        activity.savedExtras.putInt("curID", 0);
	        
	        // Set saved parameter to the Intent var
	        activity.launchIntent.putExtras(activity.savedExtras);
	        // Set to Cancel
	        activity.setResult(Activity.RESULT_CANCELED, activity.launchIntent);
	        
	        activity.finish(); // then finish this activity and go back
	        break;
		}
	}

}
