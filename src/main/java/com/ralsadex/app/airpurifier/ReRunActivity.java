/*
 * Weekday repeat picker for the timer held in EditTimerActivity.mData, which must be set before
 * this screen starts. Getrepeatvalue turns mData.repeattime into seven "0"/"1" flags in isselect,
 * each row tap flips one flag, and setselect shows or hides the matching check image. Complete
 * turns the flags back into a comma-separated code string with setrepeat and writes it and
 * isrepeat into mData. Back and the back key leave without writing, so taps made here are
 * discarded.
 */
package com.ralsadex.app.airpurifier;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.ralsadex.app.R;

import java.util.ArrayList;
import java.util.List;

public class ReRunActivity extends Activity implements View.OnClickListener{

	View back;
	View complete;
	View list1;
	View list2;
	View list3;
	View list4;
	View list5;
	View list6;
	View list7;
	ImageView imageView1;
	ImageView imageView2;
	ImageView imageView3;
	ImageView imageView4;
	ImageView imageView5;
	ImageView imageView6;
	ImageView imageView7;
	
	String repeat;
	/**
	 * Always seven entries once Getrepeatvalue has run: index 0 holds code 7 and indexes 1 to 6
	 * hold codes 1 to 6. Flags change by remove and add at the same index, which keeps the size at
	 * seven.
	 */
	List<String> isselect=new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repeat);
		Init();
	}

	private void Init() {
		back=findViewById(R.id.repeat_back);
		list1=findViewById(R.id.repeat_l1);
		list2=findViewById(R.id.repeat_l2);
		list3=findViewById(R.id.repeat_l3);
		list4=findViewById(R.id.repeat_l4);
		list5=findViewById(R.id.repeat_l5);
		list6=findViewById(R.id.repeat_l6);
		list7=findViewById(R.id.repeat_l7);
		complete=findViewById(R.id.repeat_complete);
		// Runs before the image views are found because it only fills isselect; setselect at the
		// end needs both.
		Getrepeatvalue();
		imageView1=(ImageView) findViewById(R.id.repeat_list_1_in);
		imageView2=(ImageView) findViewById(R.id.repeat_list_2_in);
		imageView3=(ImageView) findViewById(R.id.repeat_list_3_in);
		imageView4=(ImageView) findViewById(R.id.repeat_list_4_in);
		imageView5=(ImageView) findViewById(R.id.repeat_list_5_in);
		imageView6=(ImageView) findViewById(R.id.repeat_list_6_in);
		imageView7=(ImageView) findViewById(R.id.repeat_list_7_in);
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
		repeat=EditTimerActivity.mData.repeattime;
		// Resetting to seven "0" entries gives every index a slot before parsing sets some of
		// them.
		isselect.clear();
		isselect.add("0");
		isselect.add("0");
		isselect.add("0");
		isselect.add("0");
		isselect.add("0");
		isselect.add("0");
		isselect.add("0");
		if (repeat!=null) {
			
			// For "1,3,7" indexes 1, 3 and 0 become "1". Tokens with spaces or other values match
			// no branch and are ignored, repeated codes set the same flag again, and an empty
			// string yields one empty token that matches nothing.
			String strs[]=repeat.split(",");
			for (int i = 0; i < strs.length; i++) 
			{
				if (strs[i].equals("1")) {
					isselect.remove(1);
					isselect.add(1, "1");
				}
				else if (strs[i].equals("2")) 
				{
					isselect.remove(2);
					isselect.add(2, "1");	
				}
				else if (strs[i].equals("3")) 
				{
					isselect.remove(3);
					isselect.add(3, "1");	
				}
				else if (strs[i].equals("4")) 
				{
					isselect.remove(4);
					isselect.add(4, "1");	
				}
				else if (strs[i].equals("5")) 
				{
					isselect.remove(5);
					isselect.add(5, "1");	
				}
				else if (strs[i].equals("6")) 
				{
					isselect.remove(6);
					isselect.add(6, "1");	
				}
				else if (strs[i].equals("7")) 
				{
					isselect.remove(0);
					isselect.add(0, "1");	
				}
			}
		}
	}
	
	/**
	 * Row index i controls imageView(i+1), so imageView1 shows code 7.
	 */
	private void setselect()
	{
		if (isselect.get(0).equals("0")) 
		{ 
			imageView1.setVisibility(View.GONE);  
		}
		else
		{
			imageView1.setVisibility(View.VISIBLE);
		}
		if (isselect.get(1).equals("0")) 
		{ 
			imageView2.setVisibility(View.GONE);
		}
		else
		{
			imageView2.setVisibility(View.VISIBLE);
		}
		if (isselect.get(2).equals("0")) 
		{ 
			imageView3.setVisibility(View.GONE);
		}
		else
		{
			imageView3.setVisibility(View.VISIBLE);
		}
		if (isselect.get(3).equals("0")) 
		{ 
			imageView4.setVisibility(View.GONE);
		}
		else
		{
			imageView4.setVisibility(View.VISIBLE);
		}
		if (isselect.get(4).equals("0")) 
		{ 
			imageView5.setVisibility(View.GONE);
		}
		else
		{
			imageView5.setVisibility(View.VISIBLE);
		}
		if (isselect.get(5).equals("0")) 
		{ 
			imageView6.setVisibility(View.GONE);
		}
		else
		{
			imageView6.setVisibility(View.VISIBLE);
		}
		if (isselect.get(6).equals("0")) 
		{ 
			imageView7.setVisibility(View.GONE);
		}
		else
		{
			imageView7.setVisibility(View.VISIBLE);
		}
	}
	
	String setrepeat()
	{
		// Codes are appended in index order, so code 7 always comes first: input "1,3,7" comes
		// back as "7,1,3".
		String str=new String();
    	
    	for (int i = 0; i < isselect.size(); i++) 
    	{	
    		switch (i) {
				case 0:
		    		if (isselect.get(i).equals("1")) {
						str=str+"7,";
					}
					break;
				case 1:
		    		if (isselect.get(i).equals("1")) {
						str=str+"1,";
					}
					break;
				case 2:
		    		if (isselect.get(i).equals("1")) {
						str=str+"2,";
					}
					break;
				case 3:
		    		if (isselect.get(i).equals("1")) {
						str=str+"3,";
					}
					break;
				case 4:
		    		if (isselect.get(i).equals("1")) {
						str=str+"4,";
					}
					break;
				case 5:
		    		if (isselect.get(i).equals("1")) {
						str=str+"5,";
					}
					break;
				case 6:
		    		if (isselect.get(i).equals("1")) {
						str=str+"6,";
					}
					break;

				default:
					break;
			}
		}
    	try {
    		// Cuts the trailing comma, e.g. "7,2," gives "7,2". With no flag set str is empty,
    		// lastIndexOf returns -1, substring throws and the catch sets an empty string.
    		repeat=str.substring(0, str.lastIndexOf(","));
		} catch (Exception e) {
			repeat="";
		}
    	return repeat;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.repeat_back:
			 // Leaving here writes nothing, so mData keeps its previous repeat value.
			 finish();
			 overridePendingTransition(R.anim.fade, R.anim.fade_left);
			break;
		case R.id.repeat_complete:
			
			// isrepeat is true exactly when at least one day was chosen.
			EditTimerActivity.mData.repeattime=setrepeat();
			if (!TextUtils.isEmpty(EditTimerActivity.mData.repeattime)) {
				EditTimerActivity.mData.isrepeat=true;
			}else {
				EditTimerActivity.mData.isrepeat=false;
			}
			finish();
			overridePendingTransition(R.anim.fade, R.anim.fade_left);
			break;
		case R.id.repeat_l1:
			// Each row flips the flag at its own index, 0 for the first row up to 6 for the
			// seventh.
			if (isselect.get(0).equals("0")) 
			{
				isselect.remove(0);
				isselect.add(0, "1");
			}
			else
			{
				
				isselect.remove(0);
				isselect.add(0, "0"); 
			}
			 System.out.println("isselect.get===" + isselect.get(0));
			break;
		case R.id.repeat_l2:
			if (isselect.get(1).equals("0")) 
			{
				isselect.remove(1);
				isselect.add(1, "1");
			}
			else
			{
				
				isselect.remove(1);
				isselect.add(1, "0"); 
			}
			break;
		case R.id.repeat_l3:
			if (isselect.get(2).equals("0")) 
			{
				isselect.remove(2);
				isselect.add(2, "1");
			}
			else
			{
				
				isselect.remove(2);
				isselect.add(2, "0"); 
			}
			break;
		case R.id.repeat_l4:
			if (isselect.get(3).equals("0")) 
			{
				isselect.remove(3);
				isselect.add(3, "1");
			}
			else
			{
				
				isselect.remove(3);
				isselect.add(3, "0"); 
			}
			break;
		case R.id.repeat_l5:
			if (isselect.get(4).equals("0")) 
			{
				isselect.remove(4);
				isselect.add(4, "1");
			}
			else
			{
				
				isselect.remove(4);
				isselect.add(4, "0"); 
			}
			break;
		case R.id.repeat_l6:
			if (isselect.get(5).equals("0")) 
			{
				isselect.remove(5);
				isselect.add(5, "1");
			}
			else
			{
				
				isselect.remove(5);
				isselect.add(5, "0"); 
			}
			break;
		case R.id.repeat_l7:
			if (isselect.get(6).equals("0")) 
			{
				isselect.remove(6);
				isselect.add(6, "1");
			}
			else
			{
				
				isselect.remove(6);
				isselect.add(6, "0"); 
			}
			break;

		default:
			break;
		}
		// Runs after every click so the check images always match isselect.
		setselect();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key also leaves without writing the choices.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.fade, R.anim.fade_left);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
