/*
 * Shows a dialog for writing a note on one book and chapter and stores it in the Notes table of
 * user.db. In new mode Save inserts a row and Cancel only closes. In edit mode the buttons become
 * Update and Delete, which change or remove the row with the given ID and then tell the listener
 * to reload. The note's fields are written to the saved state and read back in onCreateDialog when
 * the fragment is recreated without them.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import app.database.UserDatabaseHelper;
import app.listener.DataChangeListener;

import com.tallevan.tigrinyabible.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class NoteDialog extends DialogFragment {
	/**
	 * Null when the no-argument constructor was used; onCreateDialog takes that as the sign to
	 * restore from saved state.
	 */
	public Context context;
	public String book, chapter,noteText,noteId;
	public boolean editMode;
	public DataChangeListener listener;

	/**
	 * Used by the fragment manager when it recreates a shown dialog, e.g. after a rotation.
	 * onCreateDialog then reads the note back from the saved state; the listener is not kept.
	 */
	public NoteDialog() {
	}

	public NoteDialog(Context context, String book, String chapter){
		this.context = context;
		this.book = book;
		this.chapter = chapter;
	}

	/**
	 * _id is the Notes row ID used by the update and delete. listener is told to reload
	 * after either.
	 */
	public NoteDialog(Context context, String _id,String book, String chapter, String noteText, boolean editMode, DataChangeListener listener){
		this.context = context;
		this.book = book;
		this.chapter = chapter;
		this.noteText = noteText;
		this.editMode = editMode;
		this.noteId = _id;
		this.listener = listener;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The array order book, chapter, noteText, noteId must match the indexes read back in
		// onCreateDialog.
		outState.putStringArray("note", new String[] {book, chapter, noteText, noteId});
		outState.putBoolean("editMode", editMode);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// context is null only after a recreation through the no-argument constructor. The fields
		// then come from the bundle written by onSaveInstanceState, while listener stays null, so
		// no reload follows an update or delete.
		if (context == null) {
			context = getActivity();
			String[] note = savedInstanceState.getStringArray("note");
			book = note[0];
			chapter = note[1];
			noteText = note[2];
			noteId = note[3];
			editMode = savedInstanceState.getBoolean("editMode");
		}
		MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
		LayoutInflater inflter = getActivity().getLayoutInflater();
		View dialogView = inflter.inflate(R.layout.dialog_note, null);
		
		final TextInputEditText editText;
		final Button btnSave, btnCancel;
		btnSave  = (MaterialButton) dialogView.findViewById(R.id.material_buttonSave);
		btnCancel = (MaterialButton) dialogView.findViewById(R.id.btncancel);
		
		TextInputLayout textInputLayout;
        textInputLayout = (TextInputLayout) dialogView.findViewById(R.id.text);
		editText = (TextInputEditText) textInputLayout.findViewById(R.id.edittext);
		
		builder.setView(dialogView);

		// Without editMode the field starts empty and the buttons keep their layout labels.
		if (editMode){
			btnSave.setText("Update");
			btnCancel.setText("Delete");
			editText.setText(noteText);

		}
		final Dialog dialog = builder.create();
		
		 // Asks for the soft keyboard whenever the text field gains focus, such as through the
		 // requestFocus call at the end.
		 editText.setOnFocusChangeListener(new OnFocusChangeListener() {
             @Override
             public void onFocusChange(View view, boolean hasFocus) {
                 if(hasFocus&& dialog.getWindow()!=null){
                     dialog.getWindow().setSoftInputMode(
                             WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                 }
             }
         });
		 
		btnSave.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if (editMode){
					// Only an exactly empty field is refused, so spaces alone are saved; on empty
					// the click does nothing and the dialog stays open.
					if(!editText.getText().toString().equals("")){
						UserDatabaseHelper db = new UserDatabaseHelper(context);
						String _id = noteId;
						String b = book;
						String c = chapter;
						String nt = editText.getText().toString();
						SQLiteDatabase database = db.getWritableDatabase();
						ContentValues contentV= new ContentValues();
						contentV.put(db.bookColumn, b);
						contentV.put(db.chapterColumn, c);
						contentV.put(db.noteColumn, nt);
						// The row is found by noteId alone; book and chapter are rewritten with
						// the dialog's own values, so they stay the same.
						database.update(db.notesTable, contentV, "ID = ?",new String[] {_id});
						database.close();
						Log.e("DAAA","Updated");

						if(dialog.getWindow() !=null){
							dialog.getWindow().setSoftInputMode(
									WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
						}
						dialog.dismiss();
						if (listener != null) {
							listener.reload();
						}
						
					}
				}else{
					if(!editText.getText().toString().equals("")){
						UserDatabaseHelper db = new UserDatabaseHelper(context);
						String b = book;
						String c = chapter;
						String nt = editText.getText().toString();
						SQLiteDatabase database = db.getWritableDatabase();
						ContentValues contentV= new ContentValues();
						contentV.put(db.bookColumn, b);
						contentV.put(db.chapterColumn, c);
						contentV.put(db.noteColumn, nt);
						// Unlike update and delete, this branch calls no listener, so a list on
						// screen is not told about the new note.
						database.insert(db.notesTable, null, contentV);
						database.close();
						Log.e("DAAA","Inserted");

						if(dialog.getWindow() !=null){
							dialog.getWindow().setSoftInputMode(
									WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
						}
						dialog.dismiss();
					}	
				}
			}
		});
		
		btnCancel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// In edit mode this button is Delete: the row goes at once, with no confirmation,
				// and the listener reloads.
				if (editMode){
					UserDatabaseHelper db = new UserDatabaseHelper(context);
					String _id = noteId;
					SQLiteDatabase database = db.getWritableDatabase();
					database.delete(db.notesTable, "ID = ?",new String[] {_id});
					database.close();
					Log.e("DAAA","Delete");

					if(dialog.getWindow() !=null){
						dialog.getWindow().setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
					}
					dialog.dismiss();
					if (listener != null) {
						listener.reload();
					}
				}else{
					// In new mode nothing is written; the typed text is dropped.
					if(dialog.getWindow() !=null){
						dialog.getWindow().setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
					}
					dialog.dismiss();
				}
			}
		});
		
		editText.requestFocus();
		
		return dialog;
	}

}
