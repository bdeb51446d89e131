/*
 * Backs the album grid. loadAlbum fills paths from a folder and resets the selection, and getView
 * binds a thumbnail and a check box for each path. The adapter listens to every check box itself
 * to keep selectedItems in step with the boxes. setEditable switches check box visibility for
 * every row and clears the selection when edit mode ends. FileOperateUtil supplies the path of
 * each photo's saved thumbnail.
 */
package com.callalio.xueyianswerquestions.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.callalio.xueyianswerquestions.R;
import com.renvoria.FileOperateUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The photos of one folder, newest first, each shown by its thumbnail; an item view's tag is its
 * path. In edit mode every item has a check box that selects it.
 */
class AlbumAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener
{
	/**
	 * Target width for fallback decoding. The sample size is the integer ratio of the photo width
	 * to this value, and never less than 1.
	 */
	private static final int THUMB_WIDTH = 200;

	private final Context context;
	private final List<String> paths = new ArrayList<String>();
	private final Set<String> selectedItems = new HashSet<String>();
	private boolean editable;

	AlbumAdapter(Context context)
	{
		this.context = context;
	}

	/**
	 * Lists the files of dir whose names end with suffix; the selection is cleared.
	 */
	void loadAlbum(String dir, String suffix)
	{
		paths.clear();
		selectedItems.clear();
		File[] files = new File(dir).listFiles();
		if (files != null)
		{
			for (File file : files)
			{
				// Only the file name is lower-cased, so suffix must be passed in lower case:
				// ".jpg" matches "A.JPG", but ".JPG" matches nothing.
				if (file.isFile() && file.getName().toLowerCase().endsWith(suffix))
				{
					paths.add(file.getAbsolutePath());
				}
			}
		}
		// The names are the shooting times in milliseconds.
		Collections.sort(paths, Collections.reverseOrder());
		notifyDataSetChanged();
	}

	Set<String> getSelectedItems()
	{
		// Returns the adapter's own set, not a copy, so changes made through it change the
		// selection.
		return selectedItems;
	}

	boolean getEditable()
	{
		return editable;
	}

	void setEditable(boolean editable)
	{
		this.editable = editable;
		if (!editable)
		{
			selectedItems.clear();
		}
		notifyDataSetChanged();
	}

	public int getCount()
	{
		return paths.size();
	}

	public Object getItem(int position)
	{
		return paths.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.album_aty_item, parent, false);
		}
		String path = paths.get(position);
		convertView.setTag(path);
		ImageView image = (ImageView) convertView.findViewById(R.id.album_item_image);
		image.setImageBitmap(loadThumbnail(path));
		CheckBox check = (CheckBox) convertView.findViewById(R.id.album_item_check);
		// The listener is removed before setChecked, so restoring a recycled box's state changes
		// no selection; only a user tap reaches onCheckedChanged.
		check.setOnCheckedChangeListener(null);
		// The box's tag is the path, so onCheckedChanged knows which photo the box belongs to
		// without needing a position.
		check.setTag(path);
		check.setChecked(selectedItems.contains(path));
		check.setVisibility(editable ? View.VISIBLE : View.GONE);
		check.setOnCheckedChangeListener(this);
		return convertView;
	}

	public void onCheckedChanged(CompoundButton button, boolean isChecked)
	{
		if (isChecked)
		{
			// Because selectedItems is a set, checking the same path twice keeps a single entry.
			selectedItems.add((String) button.getTag());
		}
		else
		{
			selectedItems.remove(button.getTag());
		}
	}

	/**
	 * The saved thumbnail, or the photo decoded small when it has none.
	 */
	private Bitmap loadThumbnail(String path)
	{
		String thumbPath = FileOperateUtil.getThumbPath(path);
		// When a saved thumbnail exists it is decoded at full size; otherwise the photo itself is
		// sampled down.
		if (new File(thumbPath).exists())
		{
			return BitmapFactory.decodeFile(thumbPath);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only pass fills outWidth and outHeight without allocating pixels, so the sample
		// size can be chosen before the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inJustDecodeBounds = false;
		// Worked example: 3000 / 200 = 15, which the decoder rounds down to the power of two 8,
		// giving about 375 px wide. A 150 px photo gives 0, which is raised to 1. An unreadable
		// file leaves outWidth at -1, which also gives 1.
		options.inSampleSize = Math.max(1, options.outWidth / THUMB_WIDTH);
		return BitmapFactory.decodeFile(path, options);
	}
}
