/*
 * Lets the user pick the weekdays a timer repeats on, and writes the choice back to a shared timer
 * object in ConfigData. On create, Getrepeatvalue reads the comma-separated day codes of either
 * ConfigData.newtimer or ConfigData.edittimercomplate, chosen by ConfigData.timersetType, into the
 * seven-slot isselect list. setselect then shows a check image for each selected slot. Each row
 * click flips one slot and redraws the images. Only the complete button turns the slots back into
 * a day string via setrepeat and stores it with isrepeat; the back button and the hardware back
 * key leave the timer unchanged.
 */
package com.ralsadex.app.aircondition;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.ralsadex.app.R;
import com.ralsadex.app.data.ConfigData;

import java.util.ArrayList;
import java.util.List;

public class RepeatActivity extends Activity implements View.OnClickListener{
	
	   /**
	    * Day codes as a comma-separated string. It is read from the timer on create and
	    * overwritten by setrepeat with the string it returns.
	    */
	   String repeat;
	   /**
	    * Always seven entries, each "0" or "1", one per day slot. Every change is a remove
	    * followed by an add at the same index, so the size and the positions stay fixed.
	    */
	   List<String> isselect=new ArrayList<String>();
	   View back;
	   ImageView imageView1,imageView2,imageView3,
	   imageView4,imageView5,imageView6,
	   imageView7;
	   View list1,list2,list3,list4,list5,list6,list7,complete;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repeat);		
		Init();
	}
	
	private void Init()
	{
		back=findViewById(R.id.repeat_back);
		list1=findViewById(R.id.repeat_l1);
		list2=findViewById(R.id.repeat_l2);
		list3=findViewById(R.id.repeat_l3);
		list4=findViewById(R.id.repeat_l4);
		list5=findViewById(R.id.repeat_l5);
		list6=findViewById(R.id.repeat_l6);
		list7=findViewById(R.id.repeat_l7);
		complete=findViewById(R.id.repeat_complete);  

		// Fills isselect before setselect reads it at the end of Init. It touches no views, so it
		// can run before the image views are looked up.
		Getrepeatvalue();
		
		imageView1=(ImageView)findViewById(R.id.repeat_list_1_in);
		imageView2=(ImageView)findViewById(R.id.repeat_list_2_in);
		imageView3=(ImageView)findViewById(R.id.repeat_list_3_in);
		imageView4=(ImageView)findViewById(R.id.repeat_list_4_in);
		imageView5=(ImageView)findViewById(R.id.repeat_list_5_in);
		imageView6=(ImageView)findViewById(R.id.repeat_list_6_in);
		imageView7=(ImageView)findViewById(R.id.repeat_list_7_in);
		
		back.setOnClickListener(this);
		list1.setOnClickListener(this);
		list2.setOnClickListener(this);
		list3.setOnClickListener(this);
		list4.setOnClickListener(this);
		list5.setOnClickListener(this);
		list6.setOnClickListener(this);
		list7.setOnClickListener(this);
		complete.setOnClickListener(this);
		
		setselect();
	}
	private void Getrepeatvalue()
	{
		// Type 1 means a new timer and any other value means the edit copy. This matches the
		// branch in onClick that writes the result back.
		if(ConfigData.timersetType==1){
			repeat=ConfigData.newtimer.repeattime;
		}else{
			repeat=ConfigData.edittimercomplate.repeattime;
		}
		// Resets the list to seven "0" slots, so a null repeat string leaves no day selected.
		isselect.clear();
		isselect.add("0");
		isselect.add("0");
		isselect.add("0");
		isselect.add("0");
		isselect.add("0");
		isselect.add("0");
		isselect.add("0");
		// index 0 holds day "7", indexes 1-6 hold days "1"-"6"
		if(repeat!=null){
			// Tokens other than "1" to "7" are ignored, and a repeated token just sets the same
			// slot again. For example, "1,3,7" gives the slots [1,1,0,1,0,0,0].
			String[] strs=repeat.split(",");
			for(int i=0;i<strs.length;i++){
    			if(strs[i].equals("1")){
    				isselect.remove(1);
    				isselect.add(1, "1");
        		}else if(strs[i].equals("2")){
        			isselect.remove(2);
    				isselect.add(2, "1");
        		}else if(strs[i].equals("3")){
        			isselect.remove(3);
    				isselect.add(3, "1");
        		}else if(strs[i].equals("4")){
        			isselect.remove(4);
    				isselect.add(4, "1");
        		}else if(strs[i].equals("5")){
        			isselect.remove(5);
    				isselect.add(5, "1");
        		}else if(strs[i].equals("6")){
        			isselect.remove(6);
    				isselect.add(6, "1");
        		}else if(strs[i].equals("7")){
        			isselect.remove(0);
    				isselect.add(0, "1");
        		}
    		}
		}		
	}
	
	/**
	 * Slot i drives imageView(i+1), so imageView1 marks day "7" and imageView2 to imageView7 mark
	 * days "1" to "6". Any value other than "0" counts as selected.
	 */
	private void setselect()
	{
		if(isselect.get(0).equals("0")){
			imageView1.setVisibility(View.GONE);
		}else{
			imageView1.setVisibility(View.VISIBLE);
		}
		if(isselect.get(1).equals("0")){
			imageView2.setVisibility(View.GONE);
		}else{
			imageView2.setVisibility(View.VISIBLE);
		}
		if(isselect.get(2).equals("0")){
			imageView3.setVisibility(View.GONE);
		}else{
			imageView3.setVisibility(View.VISIBLE);
		}
		if(isselect.get(3).equals("0")){
			imageView4.setVisibility(View.GONE);
		}else{
			imageView4.setVisibility(View.VISIBLE);
		}
		if(isselect.get(4).equals("0")){
			imageView5.setVisibility(View.GONE);
		}else{
			imageView5.setVisibility(View.VISIBLE);
		}
		if(isselect.get(5).equals("0")){
			imageView6.setVisibility(View.GONE);
		}else{
			imageView6.setVisibility(View.VISIBLE);
		}
		if(isselect.get(6).equals("0")){
			imageView7.setVisibility(View.GONE);
		}else{
			imageView7.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Builds the day string in slot order, so day "7" comes first. For example, the slots
	 * [1,1,0,1,0,0,0] give "7,1,3," before trimming.
	 */
	String setrepeat()
	{
		String str=new String();
		for(int i=0;i<isselect.size();i++){
    		switch(i){
    		case 0:    			
				if(isselect.get(i).equals("1")){
					str+="7"+",";
				}
			break;	
				    		
		    case 1:    			
				if(isselect.get(i).equals("1")){
					str+="1"+",";
				}
			break;
	
		   case 2:    			
			if(isselect.get(i).equals("1")){
				str+="2"+",";
			}
		 break; 
		 
		 case 3:    			
			if(isselect.get(i).equals("1")){
				str+="3"+",";
			}
		 break;
		 
		 case 4:    			
			if(isselect.get(i).equals("1")){
				str+="4"+",";
			}
		 break;
		 
		 case 5:    			
			if(isselect.get(i).equals("1")){
				str+="5"+",";
			}
		 break;
		
		 case 6:    			
			if(isselect.get(i).equals("1")){
				str+="6"+",";
			}
		 break;
			
    	  }
    	}
    	
    	// Trims the trailing comma, so "7,1,3," becomes "7,1,3". With no day selected, str is
    	// empty and lastIndexOf gives -1. substring then throws, and the catch makes the result
    	// the empty string.
    	try {
    		repeat=str.substring(0, str.lastIndexOf(","));
		} catch (Exception e) {
			repeat="";
		}
       	
		return repeat;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Back falls through to the same finish and animation as complete but skips the
		// write-back, so any toggles made on this screen are dropped.
		case R.id.repeat_back:
		case R.id.repeat_complete:
			if(v.getId()==R.id.repeat_complete){
				if(ConfigData.timersetType==1){
					ConfigData.newtimer.repeattime=setrepeat();
					// isrepeat follows the string: true when at least one day was selected, false
					// for the empty string.
					if(ConfigData.newtimer.repeattime==null||ConfigData.newtimer.repeattime.equals("")){
						ConfigData.newtimer.isrepeat=false;
					}else{
						ConfigData.newtimer.isrepeat=true;
					}
				}else{
					ConfigData.edittimercomplate.repeattime=setrepeat();
					if(ConfigData.edittimercomplate.repeattime==null||ConfigData.edittimercomplate.repeattime.equals("")){
						ConfigData.edittimercomplate.isrepeat=false;
					}else{
						ConfigData.edittimercomplate.isrepeat=true;
					}
				}
			}
			finish();
			overridePendingTransition(R.anim.fade, R.anim.fade_left);
			break;
			
		// Row l1 toggles slot 0, which is day "7". Rows l2 to l7 toggle slots 1 to 6, which are
		// days "1" to "6".
		case R.id.repeat_l1:
			if(isselect.get(0).equals("0")){
				isselect.remove(0);
				isselect.add(0, "1");
			}else{
				isselect.remove(0);
				isselect.add(0, "0");
			}
			System.out.println("isselect.get==="+isselect.get(0));
			break;	
		case R.id.repeat_l2:
			if(isselect.get(1).equals("0")){
				isselect.remove(1);
				isselect.add(1, "1");
			}else{
				isselect.remove(1);
				isselect.add(1, "0");
			}
			break;
		case R.id.repeat_l3:
			if(isselect.get(2).equals("0")){
				isselect.remove(2);
				isselect.add(2, "1");
			}else{
				isselect.remove(2);
				isselect.add(2, "0");
			}
			break;
		case R.id.repeat_l4:
			if(isselect.get(3).equals("0")){
				isselect.remove(3);
				isselect.add(3, "1");
			}else{
				isselect.remove(3);
				isselect.add(3, "0");
			}
			break;
		case R.id.repeat_l5:
			if(isselect.get(4).equals("0")){
				isselect.remove(4);
				isselect.add(4, "1");
			}else{
				isselect.remove(4);
				isselect.add(4, "0");
			}
			break;
		case R.id.repeat_l6:
			if(isselect.get(5).equals("0")){
				isselect.remove(5);
				isselect.add(5, "1");
			}else{
				isselect.remove(5);
				isselect.add(5, "0");
			}
			break;
		case R.id.repeat_l7:
			if(isselect.get(6).equals("0")){
				isselect.remove(6);
				isselect.add(6, "1");
			}else{
				isselect.remove(6);
				isselect.add(6, "0");
			}
			break;
		}
		// Runs after every click so the check images match isselect.
		setselect();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key behaves like the back button and closes without saving the
		// selection.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			overridePendingTransition(R.anim.fade, R.anim.fade_left);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	
}
