/*
 * Each setter and loadFolder store their value and call refresh, which rebuilds entries in step
 * with the adapter's names, so a tapped row's position indexes its File directly. Directories
 * always appear, so the user can keep navigating. In folder mode with showOnlySelectable on, every
 * plain file is hidden, and files can't be chosen by tapping.
 */
package ar.com.daidalos.afiledialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Working replacement for aFileDialog's file chooser (not served here): lists a folder ("..", then
 * its entries by name), goes into a folder or up on a tap, and hands the chosen file, or
 * in folder mode the current folder, to the listeners. The filter is a regular expression that a
 * file's name must match to be chosen.
 */
public class FileChooserDialog extends Dialog
{
	public interface OnFileSelectedListener
	{
		void onFileSelected(Dialog source, File file);
	}

	final List<OnFileSelectedListener> listeners = new ArrayList<OnFileSelectedListener>();
	final List<File> entries = new ArrayList<File>();
	final TextView label;
	final Button selectFolder;
	final ListView list;
	File folder;
	String filter;
	boolean showFullPath, showOnlySelectable, folderMode;

	public FileChooserDialog(Context context)
	{
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		label = new TextView(context);
		selectFolder = new Button(context);
		selectFolder.setText("Select this folder");
		selectFolder.setVisibility(View.GONE);
		list = new ListView(context);
		root.addView(label);
		root.addView(selectFolder);
		root.addView(list);
		setContentView(root);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				File f = entries.get(position);
				if (f.isDirectory()) loadFolder(f.getAbsolutePath());
				else if (!folderMode && isSelectable(f)) select(f);
			}
		});
		selectFolder.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				select(folder);
			}
		});
		loadFolder(Environment.getExternalStorageDirectory().getAbsolutePath());
	}

	public void loadFolder(String path)
	{
		folder = new File(path);
		refresh();
	}

	public void setFilter(String filter)
	{
		this.filter = filter;
		refresh();
	}

	public void setShowFullPath(boolean show)
	{
		showFullPath = show;
		refresh();
	}

	public void setShowOnlySelectable(boolean show)
	{
		showOnlySelectable = show;
		refresh();
	}

	public void setFolderMode(boolean folderMode)
	{
		this.folderMode = folderMode;
		selectFolder.setVisibility(folderMode ? View.VISIBLE : View.GONE);
		refresh();
	}

	public void addListener(OnFileSelectedListener listener)
	{
		listeners.add(listener);
	}

	boolean isSelectable(File f)
	{
		return filter == null || f.getName().matches(filter);
	}

	void select(File f)
	{
		for (OnFileSelectedListener l : new ArrayList<OnFileSelectedListener>(listeners)) l.onFileSelected(this, f);
	}

	void refresh()
	{
		entries.clear();
		List<String> names = new ArrayList<String>();
		if (folder.getParentFile() != null)
		{
			entries.add(folder.getParentFile());
			names.add("..");
		}
		File[] files = folder.listFiles();
		if (files != null)
		{
			Arrays.sort(files);
			for (File f : files)
			{
				if (f.isDirectory() || !showOnlySelectable || (!folderMode && isSelectable(f)))
				{
					entries.add(f);
					names.add(f.isDirectory() ? f.getName() + "/" : f.getName());
				}
			}
		}
		label.setText(showFullPath ? folder.getAbsolutePath() : folder.getName());
		list.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, names));
	}
}
