/*
 * Shows a grid of the drawables in imageIDs and, when one is tapped, shows a short toast with its
 * name and opens a share chooser for that image. onCreateView inflates the layout, attaches the
 * inner Adapter, which reads imageIDs to build one cell per entry, and sets a click listener. The
 * listener maps the clicked position back into imageIDs to get the resource entry name, which
 * share turns into an android.resource URI.
 */
package sample;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;

import n.nn.chatsmileys.R;

public class Fragment12 extends SherlockFragment{
	
	/**
	 * Grid order follows this array: cell i shows imageIDs[i], and the click handler indexes the
	 * same array with the clicked position.
	 */
	int[] imageIDs = {
			 R.drawable.s1,
			 R.drawable.s2,
			 R.drawable.s3,
			 R.drawable.s4
	};
@Override
public View onCreateView(LayoutInflater inflater,
	    ViewGroup container, Bundle savedInstanceState) 
{
    View rootView = inflater.inflate(
             R.layout.fragment, container, false);
   GridView gv =(GridView) rootView.findViewById(R.id.gridViewCustom);
      gv.setAdapter(new Adapter());
      gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				
                // The entry name is the resource's name without its extension, which is what share
                // needs to build the drawable URI.
                String name=getResources().getResourceEntryName(imageIDs[position]);
				Toast.makeText(getActivity(), name+"pic"+ imageIDs[position]+" selected", Toast.LENGTH_SHORT).show();
				try {
					share(name);
				} catch (Exception e) {
				}
				
			}
	});
      return rootView;
 
}

// Opens a share chooser for the drawable resource with the given entry name
void share(final String name)
{
 	try{
 		// The URI names the drawable by package, resource type and entry name, so it only resolves
 		// resources that belong to that package.
 		String uri="android.resource://n.nn.chatsmileys/drawable/"+name;
 		Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "ChatDoodle");
        shareIntent.putExtra(Intent.EXTRA_STREAM,Uri.parse(uri));
        // Wrapping the intent in a chooser makes the user pick the target app each time.
        startActivity(Intent.createChooser(shareIntent,"share"));
 		
 	}catch(Exception e)
 	{	System.err.println("Share Fn exe:" +e);
 	}
 	
}


private class Adapter extends BaseAdapter
{

    public Adapter()
    {
        super();
    }
    
    @Override
    public int getCount()
    {
        // Because the count comes from the array length, adding an ID to imageIDs adds a grid
        // cell.
        return imageIDs.length;
    }
    
    @Override
    public Object getItem(int position)
    {
        return null;
    }
    
    @Override
    public long getItemId(int position)
    {
        return 0;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ImageView image;
        
        // A recycled cell already has its size and scale type, so only new views need them set;
        // the image is set on every call because a recycled view still shows its previous picture.
        if (convertView == null)
        {
            image = new ImageView(getActivity()); 
            image.setLayoutParams(new AbsListView.LayoutParams(150, 150));
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        else
        {
            image = (ImageView) convertView;
        }
        
        image.setImageResource(imageIDs[position]);
        
        return image;
    }
}

}
