/*
 * Launches GetLayer with a preset list of checkbox indices and shows the list it gets back. The
 * button handler builds the list [1, 2], stores it in the intent under CHECKED_STRING and starts
 * GetLayer for a result under REQUEST_ONE. onActivityResult reads the list back from the result
 * intent under the same key and shows its numbers joined in a toast.
 */
package com.bravivio.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.bravivio.ykyl.R;

import java.util.ArrayList;

public class DeleteRowFromListViewActivity extends Activity {
	Button btnshow;
	ArrayList<Integer> checkedList = new ArrayList<Integer>();
	final static int REQUEST_ONE = 1;
	final static String CHECKED_STRING = "checkedList";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		btnshow = (Button)findViewById(R.id.button1);
		
		btnshow.setOnClickListener(new Button.OnClickListener(){
		
			public void onClick(View view) {
				Intent intent = new Intent(DeleteRowFromListViewActivity.this,GetLayer.class);
				
				// A fresh list on each click; its values must fall within GetLayer's five checkbox
				// indices, 0 to 4.
				checkedList = new ArrayList<Integer>();
				checkedList.add(1);
				checkedList.add(2);
				intent.putIntegerArrayListExtra(CHECKED_STRING, checkedList); 	
				startActivityForResult(intent,REQUEST_ONE );
			}
		
		});
	
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {   
	    super.onActivityResult(requestCode, resultCode, data);   
	    switch(requestCode) {   
	        case REQUEST_ONE:
	            switch(resultCode) {
	            case RESULT_OK:
	            	checkedList.clear();
	            	checkedList = data.getIntegerArrayListExtra(CHECKED_STRING);
	            	String checkString = "";
	            	for (int myInt : checkedList){
	            		// Numbers are joined without separators, so a returned [1, 3] shows as
	            		// "13".
	            		checkString += myInt;
	            	} 
	            	showMesssage(checkString);
	                break;   
	            // Any other result, such as a cancel, leaves checkedList unchanged.
	            default:
	                break;
	            }  
	    }   
	}
	public void showMesssage(String message){
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}
}
