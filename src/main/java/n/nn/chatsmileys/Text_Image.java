/*
 * Shows a drawable picked by name through the launching intent, lets the user stamp a caption onto
 * it, and saves the result as a JPEG in external storage, optionally handing it to a share
 * chooser. Caption size, position and color live in the private preferences file "BLOCK". The
 * settings dialog writes each choice there as it is picked. get_sharedValue turns the stored
 * choices into the pixel fields that writeTextOnDrawable draws with, and the bitmap field carries
 * the shown image to the save and share buttons.
 */
package n.nn.chatsmileys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;

public class Text_Image extends Activity{
	Button btnProcessing,but_save,but_share,but_set;
	EditText editTextCaption;
	ImageView imageResult;
	/**
	 * The image currently on screen and the one Save and Share write out. Until a caption is
	 * applied it is the plain resource image.
	 */
	Bitmap bitmap;
	Bitmap newBitmap=null;
	BitmapDrawable bp;
	/**
	 * Resource id of the drawable named by the "IMG_NAME" extra. It stays 0 when there are no
	 * extras, and getIdentifier also gives 0 when no drawable has that name.
	 */
	int img_ID;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_image);
		try {
			Bundle extras = getIntent().getExtras();
			if(extras != null){
				String value = extras.getString("IMG_NAME");
				// The extra carries a resource name, not an id, so it is resolved against this
				// package's drawables.
				img_ID = getResources().getIdentifier(value, "drawable", getPackageName());
			   } 
			}catch (Exception e) {
				System.err.println("Bundle getting err:"+e);}  
		
			// Must run before any caption is drawn: it sets spref, which the settings dialog also
			// reads, and the size, position and color fields.
			get_sharedValue();
		btnProcessing = (Button)findViewById(R.id.processing);
		but_save = (Button)findViewById(R.id.but_save);
		but_share = (Button)findViewById(R.id.but_share);
		
		but_set = (Button)findViewById(R.id.but_set);
		
		imageResult = (ImageView)findViewById(R.id.result);
		editTextCaption = (EditText)findViewById(R.id.caption);
		
		 // Shows the untouched image first, so Save works even before a caption is added.
		 bitmap = BitmapFactory.decodeResource(this.getResources(), img_ID);
	     imageResult.setImageBitmap(bitmap);
	     
	     btnProcessing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stored in the field each time; the dialog code reads it nowhere, and drawing
				// uses the local text passed on.
				caption = editTextCaption.getText().toString();
				try {
					InputMethodManager imm = (InputMethodManager)getSystemService(
						      INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editTextCaption.getWindowToken(), 0);
				// An empty caption leaves the shown image as it is.
				if (!caption.equals("")) 
				{
			        try {
			            // Each press redraws from the original resource, so a new caption replaces
			            // the old one rather than stacking on it.
			            bp = writeTextOnDrawable(img_ID, caption);
			            bitmap=bp.getBitmap();
			            imageResult.setImageBitmap(bitmap);
			        } catch (Exception e) {
			        	System.err.println("btnProcessing e xe:"+e);
			        }
				}
				}catch (Exception e) {}
			}
		}); 
	     
	     but_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					InputMethodManager imm = (InputMethodManager)getSystemService(
						      INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editTextCaption.getWindowToken(), 0);
					// SaveImage's boolean picks the toast text, so failures show as "Image not
					// saved" rather than as an error.
					Toast.makeText(getApplicationContext(),
							SaveImage(bitmap, "save") ? "Image Saved" : "Image not saved",
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {	}				
			}
		});
	     
	     but_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			try {
				InputMethodManager imm = (InputMethodManager)getSystemService(
					      INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editTextCaption.getWindowToken(), 0);
				// The result is ignored; on a failed write share_img is never reached, so nothing
				// is shared.
				SaveImage(bitmap, "share");
			} catch (Exception e) {}				
			}
		});
	     
	     but_set.setOnClickListener(new View.OnClickListener() 
	     {
		 @Override
		 public void onClick(View arg0) {
			 settings_popup();
	    	  }
	     });
	}
	
	 /**
	  * Decodes the drawable afresh, draws text at the current text_size, text_color and
	  * text_posX/text_posY, and wraps the result for the ImageView.
	  */
	 private  BitmapDrawable writeTextOnDrawable(int drawableId, String text) {
		 Bitmap bm=null;
		   try{ 
		    // Resource bitmaps are decoded immutable, and a Canvas needs a mutable bitmap, hence
		    // the ARGB_8888 copy with mutable set to true.
		    bm = BitmapFactory.decodeResource(getResources(), drawableId)
                    .copy(Bitmap.Config.ARGB_8888, true);
		    Typeface tf = Typeface.create("Helvetica", Typeface.BOLD);

		    Paint paint = new Paint();
		    paint.setStyle(Paint.Style.FILL);
		    paint.setColor(text_color);
		    paint.setTypeface(tf);
		    paint.setTextAlign(Paint.Align.LEFT);
		    paint.setTextSize(text_size);
		    Rect textRect = new Rect();
		    paint.getTextBounds(text, 0, text.length(), textRect);

		    Canvas canvas = new Canvas(bm);

		    // With Align.LEFT, text_posX is the left end of the text and text_posY its baseline,
		    // both in bitmap pixels whatever the image size.
		    canvas.drawText(text,text_posX, text_posY , paint);
		   }
		   catch(Exception e) {} 
		    // Any exception is dropped inside the try, so this wraps whatever bm holds by then:
		    // the copy, with or without text, or null if decoding failed.
		    return new BitmapDrawable(getResources(), bm);
		}
	
	/** Returns whether the JPEG was written; only then is it shared. */
	private boolean SaveImage(Bitmap finalBitmap,String action) 
	{
	    try{
	String root = Environment.getExternalStorageDirectory().toString();
	    // Files go in a "chat smileys" folder under the external storage root; mkdirs does nothing
	    // when it already exists.
	    File myDir = new File(root + "/chat smileys");
	    myDir.mkdirs();
	    Random generator = new Random();
	    int n = 10000;
	    // n is 0 to 9999, so at most 10000 names; a name already in use is drawn again, so no
	    // earlier image is replaced.
	    n = generator.nextInt(n);
	    String fname = "ChatSmileys-"+ n +".jpg";
	    File file = new File (myDir, fname);
	    while (file.exists ()) {
	    	fname = "ChatSmileys-"+ generator.nextInt(10000) +".jpg";
	    	file = new File (myDir, fname);
	    }
	    FileOutputStream out = null;
	    try {
	           out = new FileOutputStream(file);
	           // JPEG at quality 90; JPEG keeps no alpha, so any transparent areas lose their
	           // transparency in the saved file.
	           finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
	           out.flush();
	    } catch (Exception e) {
	            e.printStackTrace();
	            // A partly written file is removed so a failed save leaves nothing behind.
	            file.delete();
	            return false;
	    } finally {
	           // Closing in finally releases the stream on both paths; if close itself throws, the
	           // outer catch returns false.
	           if (out != null) out.close();
	    }
	    if(action.equals("share"))
	    {
	    	// Rebuilds the same path as myDir plus fname, so the chooser gets the file just
	    	// written.
	    	share_img(root + "/chat smileys/"+fname);
	    }
	    return true;
	       }catch (Exception e) {return false;}
	}
	
	void share_img(String path)
	{
		try {
			 System.err.println("name:"+path);
			 Intent shareIntent = new Intent(Intent.ACTION_SEND);
			 shareIntent.setType("image/*");
			 shareIntent.putExtra(Intent.EXTRA_SUBJECT, "ChatDoodle");
			 shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+path));
			    startActivity(Intent.createChooser(shareIntent, "share"));
		} catch (Exception e) {}
	}
	
	  /**
	   * Drawing settings filled by get_sharedValue: size in pixels, text left end and baseline in
	   * bitmap pixels, and the color as an int.
	   */
	  int text_size, text_posX,text_posY;
	  SharedPreferences spref;
	  String caption;
	  int text_color;
	 /**
	  * Builds a dialog with three spinners for size, position and color. Each pick is committed to
	  * spref at once, but the drawing fields change only when OK runs get_sharedValue, and the
	  * image changes only on the next Processing press.
	  */
	 void settings_popup()
	 {
			try {
				final Dialog dialog = new Dialog(Text_Image.this);
				dialog.setContentView(R.layout.text_edit_settings);
				dialog.setTitle("TEXT Settings");
				
				// Size
				final ArrayList<Integer> arrlist1=new ArrayList<Integer>();
				// Sizes run 10 to 40 in steps of 2, sixteen entries; the default 14 sits at index
				// 2.
				arrlist1.add(10);
				arrlist1.add(12);
				arrlist1.add(14);
				arrlist1.add(16);
				arrlist1.add(18);
				arrlist1.add(20);
				arrlist1.add(22);
				arrlist1.add(24);
				arrlist1.add(26);
				arrlist1.add(28);
				arrlist1.add(30);
				arrlist1.add(32);
				arrlist1.add(34);
				arrlist1.add(36);
				arrlist1.add(38);
				arrlist1.add(40);
				Spinner spinner1 = (Spinner)dialog.findViewById(R.id.spinner1);  
				ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(this,  
						android.R.layout.simple_spinner_dropdown_item,arrlist1);  
				spinner1.setAdapter(adapter);
				// The stored size is turned back into a list index so the spinner opens on the
				// current choice.
				spinner1.setSelection(arrlist1.indexOf(spref.getInt("text_size", 14)));
				spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> adapterView, View view,
							int i, long l) {
						SharedPreferences.Editor mSharedEditor = spref.edit();
						// Spinners report their selection when laid out; each starts at the stored
						// choice, so opening the dialog keeps what was stored.
						mSharedEditor.putInt("text_size",arrlist1.get(i));
						mSharedEditor.commit(); 
					}
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}});
				
				// Position
				final ArrayList<String> arrlist2=new ArrayList<String>();
				arrlist2.add("BOTTOM");
				arrlist2.add("CENTER");
				arrlist2.add("TOP");
				Spinner spinner2 = (Spinner)dialog.findViewById(R.id.spinner2);  
				ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,  
						android.R.layout.simple_spinner_dropdown_item,arrlist2);  
				spinner2.setAdapter(adapter2);
				// Position names here must match the strings get_sharedValue compares against, or
				// the fallback position is used.
				spinner2.setSelection(arrlist2.indexOf(spref.getString("text_postion", "BOTTOM")));
				spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> adapterView, View view,
							int i, long l) {
						SharedPreferences.Editor mSharedEditor = spref.edit();
						mSharedEditor.putString("text_postion",arrlist2.get(i));
						mSharedEditor.commit(); 
					}
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}});
				
				// Text Color
				final ArrayList<String> arrlist3=new ArrayList<String>();
				arrlist3.add("WHITE");
				arrlist3.add("BLACK");
				arrlist3.add("BLUE");
				arrlist3.add("YELLOW");
				arrlist3.add("RED");				
				arrlist3.add("MAGENTA");
				arrlist3.add("GREEN");
				arrlist3.add("CYAN");
				arrlist3.add("GRAY");
				Spinner spinner3 = (Spinner)dialog.findViewById(R.id.spinner3);
				ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this,  
						android.R.layout.simple_spinner_dropdown_item,arrlist3);
				spinner3.setAdapter(adapter3);
				// Color names here must equal those get_sharedValue maps to Color constants.
				spinner3.setSelection(arrlist3.indexOf(spref.getString("text_color", "WHITE")));
				spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> adapterView, View view,
							int i, long l) {
						SharedPreferences.Editor mSharedEditor = spref.edit();
						mSharedEditor.putString("text_color",arrlist3.get(i));
						mSharedEditor.commit(); 
					}
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}});
				
					Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
					dialogButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					dialog.dismiss();
					// Rereading the preferences is what moves the committed picks into the fields
					// writeTextOnDrawable uses.
					get_sharedValue();
				     }
				    });
					
					dialog.show();
					}catch (Exception e1) {	}
	}
	 
	 /**
	  * Maps stored names to numbers. For example, "TOP" and "GRAY" give text_posX 30, text_posY 20
	  * and Color.GRAY, while "CENTER" gives 30 and 100.
	  */
	 void get_sharedValue() 
	 { 
	      // Reassigned on each call; the dialog's listeners write through this same handle.
	      spref=getSharedPreferences("BLOCK",MODE_PRIVATE);
	      text_size=spref.getInt("text_size", 14);
	      System.out.println("text_size: "+text_size);
	      String text_postion=spref.getString("text_postion", "BOTTOM");
	      System.out.println("text_postion: "+text_postion);
	      if(text_postion.equals("BOTTOM"))
	      {
	    	text_posX=30;
	    	text_posY=250;
	      }
	      else if(text_postion.equals("TOP"))
		  {
	    	text_posX=30;
		   	text_posY=20;
		  } 
	      else if(text_postion.equals("CENTER"))
		  {
		   	text_posX=30;
			text_posY=100;
			}
	      else
	      {
	    	// Reached only when the stored position matches none of the three names; it uses x 40
	    	// instead of 30.
	    	text_posX=40;
		   	text_posY=250;
		   	
		   }
	      
	      String text_colors=spref.getString("text_color", "WHITE");
	      System.out.println("text_color: "+text_colors);
	      if(text_colors.equals("WHITE"))
	      {
	    	text_color=Color.WHITE;
	      }
	      else if(text_colors.equals("BLACK"))
		  {
	    	text_color=Color.BLACK;
		  } 
	      else if(text_colors.equals("BLUE"))
		  {
	    	text_color=Color.BLUE;
		  }
	      else if(text_colors.equals("YELLOW"))
		  {
	    	text_color=Color.YELLOW;
		  }
	      else if(text_colors.equals("RED"))
		  {
	    	text_color=Color.RED;
		  }
	      else if(text_colors.equals("MAGENTA"))
		  {
	    	text_color=Color.MAGENTA;
		  }
	      else if(text_colors.equals("GREEN"))
		  {
	    	text_color=Color.GREEN;
		  }
	      else if(text_colors.equals("CYAN"))
		  {
	    	text_color=Color.CYAN;
		  }
	      else if(text_colors.equals("GRAY"))
		  {
	    	text_color=Color.GRAY;
		  }
	      else
	      {
	    	// Any unrecognised color name falls back to white, the same as the default.
	    	text_color=Color.WHITE;
		   }
	 }
	 
	}
