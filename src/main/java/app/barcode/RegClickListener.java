/*
 * Handles the two buttons of the registration screen: action 0 closes the activity, and any other
 * action saves the typed registration code to a file and then asks for it to be checked.
 */
package app.barcode;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import java.io.FileWriter;
import java.io.IOException;

import allador.allador2d.AllaDorBarcode2D_RegActivity;

public final class RegClickListener implements View.OnClickListener {

	public final int action;
	public final AllaDorBarcode2D_RegActivity activity;
	
	public RegClickListener(AllaDorBarcode2D_RegActivity activity, int action) {
		this.action = action;
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		switch (this.action) {
		case 0: // CANCEL button listener		      		    
			// Finish this activity and go back		       			
			activity.finish();
			break;
			
		default: // REGISTER button listener
	        String Num; 
	        Num=activity.regText.getText().toString();
	        // An empty entry only shows a prompt toast and writes nothing.
	        if (Num.length()==0) Toast.makeText(activity, "请输入注册号", Toast.LENGTH_LONG).show();
	        else {
	        	// Dashes are dropped before saving, so "AB-12-CD" is stored as "AB12CD".
	        	Num=Num.replace("-", "");
	        	 try {
	        		// Write the registration code to the registration file, then ask for a check
	        		FileWriter fw=null;
	        		// Opening the writer with just a path replaces any earlier contents of the
	        		// file.
	        		fw=new FileWriter(activity.regFilePath);
	        		fw.write(Num);
	        		fw.close();	        	
	        		// The check request goes out only after the write succeeds; an IOException
	        		// skips it and shows the error and file path instead.
	        		Intent i=new Intent("SQSamplesBarcode2D");
	        		i.putExtra("Type", "COMMAND");
	        		i.putExtra("Value", "CheckReg");
	        		activity.sendBroadcast(i);
	 	        }catch (IOException e) {
	 	        	e.printStackTrace();
	 	        	Toast.makeText(activity, "Write to file . Exception:" + e.toString() + " " + activity.regFilePath, Toast.LENGTH_LONG).show();
	    	    }  
	        } 
			break;
		}
	}

}
