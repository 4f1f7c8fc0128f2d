/*
 * Shows five checkboxes and pre-checks those whose indices arrive in the launching intent under
 * DeleteRowFromListViewActivity.CHECKED_STRING. On Apply, it rebuilds checkList from the boxes in
 * index order and toasts each index. It then finishes with RESULT_OK, handing the launching intent
 * back as the result.
 */
package com.bravivio.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import com.bravivio.ykyl.R;

import java.util.ArrayList;

public class GetLayer extends Activity {
	/**
	 * Must match the number of cbox views bound in onCreate; it sizes the array and bounds the
	 * apply loop.
	 */
	final static int ARRAY_LENGTH = 5;
	CheckBox[] cboxArray;
	Button applyButton;
	ArrayList<Integer> checkList;
	Intent launchIntent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aagetlayer);
		checkList = new ArrayList<Integer>();
		applyButton = (Button)findViewById(R.id.btnApply);
		cboxArray = new CheckBox[ARRAY_LENGTH];
		cboxArray[0] = (CheckBox)findViewById(R.id.cbox0);
		cboxArray[1] = (CheckBox)findViewById(R.id.cbox1);
		cboxArray[2] = (CheckBox)findViewById(R.id.cbox2);
		cboxArray[3] = (CheckBox)findViewById(R.id.cbox3);
		cboxArray[4] = (CheckBox)findViewById(R.id.cbox4);
		
		launchIntent = getIntent();
		
		checkList = launchIntent.getIntegerArrayListExtra(DeleteRowFromListViewActivity.CHECKED_STRING);
		
		// Each received index selects a box directly, so a value outside 0 to 4 throws
		// ArrayIndexOutOfBoundsException.
		for (int myInt : checkList){  
			cboxArray[myInt].setChecked(true);
       	} 
		applyButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				applyButtonClick();
			}
		});
	}
	
	
	public void applyButtonClick(){

		// Clearing first makes the list reflect only the current box states; for example, boxes 0
		// and 3 checked give [0, 3].
		checkList.clear();
		for (int i = 0;i<ARRAY_LENGTH;i++){
			
			if (cboxArray[i].isChecked()){
				checkList.add(i);
			}
		}
		for (int myInt : checkList){
			// One short toast for each checked index.
			showMessage(Integer.toString(myInt));
	
		}
		
//		Returns to calling activity
		setResult(RESULT_OK, launchIntent);
		finish();
	}
	public void showMessage(String message){
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
}
