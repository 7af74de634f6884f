package app.game.engine;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

/**
 * Adapter for showing an variant includes an icon in front of text
 *
 */
public class VariantAdapter extends BaseAdapter implements SpinnerAdapter, AdapterView.OnItemSelectedListener {
  
  /**
   * Constructor
   * @param context Context used for loading drawables
   * @param activity Activity receiving the selection events
   * @param strings Variant names
   * @param drawables Icon drawable ids
   * @param layout Layout id of entry
   * @param layout_drop Layout id of drop down entry
   * @param textId Id of text view in layouts
   */
  public VariantAdapter( Context context, AdapterView.OnItemSelectedListener activity, String[] strings,
                         int[] drawables, int layout, int layout_drop, int textId ) {
    // The drawables array may be shorter than the names. Entries past its end are drawn without an
    // icon.
    m_context = context;
    m_variantNames = strings;
    m_iconDrawables = drawables;
    m_activity = activity;
    R_layout_spinner_rule_entry = layout;
    R_layout_spinner_rule_entry_dropdown = layout_drop;
    R_id_spinner_text = textId;
  }

  @Override
  public int getCount() {
     // The count comes from the names only.
     return m_variantNames.length;
  }

  @Override
  public String getItem( int position ) {
     return m_variantNames[position];
  }

  @Override
  public long getItemId( int position ) {
     // The id is the position, so ids change if the names array is reordered.
     return position;
  }

  @Override
  public View getDropDownView( int position, View convertView, ViewGroup parent ) {
     return getViewBase( position, convertView, parent, true );
  }

  @Override
  public View getView( int position, View convertView, ViewGroup parent ) {
     return getViewBase( position, convertView, parent, false );
  }

  public View getViewBase( int position, View convertView, ViewGroup parent, boolean dropdown ) {
    // Pick layout according type
    if ( convertView == null )  {
        // The listener must also be an Activity, or the cast throws ClassCastException the first
        // time a view is inflated.
        LayoutInflater li = ( (Activity)m_activity ).getLayoutInflater();
        // Save as id of layout
        if ( dropdown )
          convertView = li.inflate( R_layout_spinner_rule_entry_dropdown, parent, false );
        else
          convertView = li.inflate( R_layout_spinner_rule_entry, parent, false );
    }

    // Get text view and place variant notation and icon text
    TextView tv = (TextView) convertView.findViewById( R_id_spinner_text );
    // A layout without the given text view id is returned unchanged.
    if ( tv!=null ) {
      // If text view is of type checked, then check if it is active
      if ( tv instanceof CheckedTextView )
        ( (CheckedTextView)tv ).setChecked( position==posSelected );
      
      // Fill text with variant
      tv.setText( m_variantNames[position] );
      
      // Put drawable at left hand of view
      if ( m_iconDrawables.length > position )
        tv.setCompoundDrawablesWithIntrinsicBounds( m_context.getDrawable( m_iconDrawables[position] ), null, null, null );
    }
    
    // return selected view
    return convertView;
  }

  @Override
  public void onItemSelected( AdapterView<?> parent, View view, int position, long id ) {
    // Refresh contents of list when new item is selected
    notifyDataSetChanged();
       
    // Set local position reference to current selected one
    posSelected = position;

    // Forward execution to activity
    m_activity.onItemSelected( parent, view, position, id );
  }

  @Override
  public void onNothingSelected( AdapterView<?> parent ) {
    // Clearing the selection is forwarded as is. posSelected keeps its old value.
    m_activity.onNothingSelected( parent );
  }

  public int R_id_spinner_text;
  public int R_layout_spinner_rule_entry;
  public int R_layout_spinner_rule_entry_dropdown;

  public final int[] m_iconDrawables;
  public final String[] m_variantNames;
  public final AdapterView.OnItemSelectedListener m_activity;

  public Context m_context;
  /**
   * The value -1 leaves every entry unchecked until the first selection.
   */
  public int posSelected = -1;
}
