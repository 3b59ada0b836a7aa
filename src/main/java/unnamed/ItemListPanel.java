/*
 * Swing panel listing the Action entries of one BackupSource with Add, Remove and Properties
 * buttons. The constructor lays out the list and buttons, attaches selection, button and focus
 * handler objects and a ReloadListener on the dispatcher, then fills the model through
 * reloadItems. Button presses reach onAddAction, onRemoveAction and onPropertiesAction, which hand
 * off to the subclass's onAddClicked, to removeSelected, or to the subclass's onPropertiesClicked
 * with the selected row's Action. Static helpers convert English day and week-ordinal tokens to
 * and from their UIRes display strings.
 */
package unnamed;

import com.ahsay.obm.ui.UIRes;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;

/**
 * Base list panel that shows a BackupSource's excludes, includes, retention rules and schedules.
 * Subclasses supply the row type and the add and properties dialogs. All edits go through
 * addToSource and removeFromSource, which keeps the source lists and the list model in step.
 */
public abstract class ItemListPanel extends JPanel
{
  /**
   * Source whose four lists are edited; when null, reloadItems adds no rows.
   */
  protected BackupSource owner = null;
  /**
   * Registry that receives this panel's ReloadListener in setupListeners.
   */
  protected CallbackRegistry dispatcher = new CallbackRegistry();
  JScrollPane scrollPane = new JScrollPane();
  JList list = new JList();
  JPanel buttonPanel = new JPanel();
  JButton addButton = new JButton();
  JButton removeButton = new JButton();
  JButton propertiesButton = new JButton();
  /**
   * Holds ListItem rows made by createItem, one per Action; list index i is model index i, which
   * removeSelected, replaceSelected and onPropertiesAction rely on.
   */
  DefaultListModel model = new DefaultListModel();

  public ItemListPanel( BackupSource backupSource )
  {
    this.owner = backupSource;
    this.setLayout( new BorderLayout( 0, 0 ) );
    this.setSize( 430, 270 );
    scrollPane.setOpaque( true );
    this.add( "Center", scrollPane );
    // Single selection, so removeSelected and onPropertiesAction only ever act on one row.
    list.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
    scrollPane.getViewport().add( list );
    list.setBounds( 0, 0, 427, 242 );
    // The buttons sit flush right.
    buttonPanel.setLayout( new FlowLayout( FlowLayout.RIGHT, 5, 0 ) );
    this.add( "South", buttonPanel );
    addButton.setText( "Add" );
    addButton.setActionCommand( "Add" );
    buttonPanel.add( addButton );
    removeButton.setText( "Remove" );
    removeButton.setActionCommand( "Remove" );
    // Remove and Properties start disabled; onSelectionChanged turns them on once a row is
    // selected.
    removeButton.setEnabled( false );
    buttonPanel.add( removeButton );
    propertiesButton.setText( "Properties" );
    propertiesButton.setActionCommand( "Properties" );
    propertiesButton.setEnabled( false );
    buttonPanel.add( propertiesButton );
    list.setModel( model );
    setupListeners();
    FormUtil.initComponent( this );
    // The visible texts are replaced by UIRes strings here, while the action commands keep the
    // English words set above.
    addButton.setText( UIRes.instance.getString( "B_ADD" ) );
    removeButton.setText( UIRes.instance.getString( "B_DEL" ) );
    propertiesButton.setText( UIRes.instance.getString( "B_PROPERTIES" ) );

    SelectionHandler selectionHandler = new SelectionHandler( this );
    list.addListSelectionListener( selectionHandler );

    ButtonActionHandler buttonHandler = new ButtonActionHandler( this );
    addButton.addActionListener( buttonHandler );
    removeButton.addActionListener( buttonHandler );
    propertiesButton.addActionListener( buttonHandler );

    FocusHandler focusHandler = new FocusHandler( this );
    addFocusListener( focusHandler );

    // Because this runs inside the constructor, a subclass's createItem is called before that
    // subclass's own field initializers have run.
    reloadItems();
  }

  protected final void setupListeners()
  {
    // The 5-pixel top inset separates the button row from the list above it.
    buttonPanel.setBorder( new EmptyBorder( 5, -5, 0, -5 ) );

    ReloadListener reloadListener = new ReloadListener( this );
    dispatcher.addListener( reloadListener );
  }

  /**
   * Appends to the model without clearing it, so it expects an empty model; calling it twice lists
   * every entry twice. Rows appear grouped as excludes, includes, retention rules and schedules,
   * and the first row is selected whenever there is one.
   */
  protected final void reloadItems()
  {
    if( owner != null )
    {
      loadItems( owner.getExcludes() );
      loadItems( owner.getIncludes() );
      loadItems( owner.getRetentionRules() );
      loadItems( owner.getSchedules() );
      if( model.size() > 0 )
        list.setSelectedIndex( 0 );
    }
  }

  protected abstract ListItem createItem( Action action );

  protected abstract void onAddClicked();

  protected abstract void onPropertiesClicked( Action action );

  /**
   * The row is added only when the matching source list accepted the Action, so an Action of an
   * unhandled type never appears; the new row is then selected, found by lastIndexOf in case an
   * equal item already sits earlier in the model.
   */
  protected final void addItem( Action action )
  {
    if( addToSource( action ) )
    {
      ListItem item = createItem( action );
      model.addElement( item );
      list.setSelectedIndex( model.lastIndexOf( item ) );
    }
  }

  /**
   * Removes from the source first, then from the model, and moves the selection to the row above
   * or keeps row 0: removing row 3 of 5 selects row 2, removing row 0 selects the new row 0, and
   * removing the last remaining row leaves nothing selected.
   */
  protected final void removeSelected()
  {
    int index = list.getSelectedIndex();
    if( index == -1 )
      return;
    ListItem item = (ListItem)model.get( index );
    int response = LogManager.confirm( UIRes.instance.formatString( "M_INF_CONFIRM_DEL", item.getAction().getName() ), UIRes.instance.formatString( "T_CONFIRM_DEL", UIRes.instance.getString( "T_SCHEDULE" ) ) );
    // Any answer other than yes cancels the removal.
    if( response != JOptionPane.YES_OPTION )
      return;
    removeFromSource( item.getAction() );
    model.remove( index );
    if( model.size() > 0 )
    {
      if( index > 0 )
        index--;
      list.setSelectedIndex( index );
    }
  }

  /**
   * Swaps the selected row's Action for the given one: the old Action leaves its source list, the
   * new one is appended to the end of its own list, and the model row is replaced in place, so the
   * row keeps its position even though the source order changes.
   */
  protected final void replaceSelected( Action action )
  {
    if( action == null )
      return;
    int index = list.getSelectedIndex();
    if( index == -1 )
      return;
    removeFromSource( ( (ListItem)model.get( index ) ).getAction() );
    addToSource( action );
    model.set( index, createItem( action ) );
    list.setSelectedIndex( index );
  }

  /**
   * Null or empty lists add nothing; each element must be an Action, since it is cast before
   * createItem sees it.
   */
  protected final void loadItems( ArrayList items )
  {
    if( items == null || items.size() == 0 )
      return;
    for( int x = 0; x < items.size(); x++ )
    {
      ListItem listItem = createItem( (Action)items.get( x ) );
      model.addElement( listItem );
    }
  }

  /**
   * Picks the list by the Action's runtime type, checked in the order exclude, include, retention,
   * schedule; the result is that list's add result, and an Action of any other type changes
   * nothing and yields false.
   */
  protected final boolean addToSource( Action action )
  {
    if( action == null )
      return false;
    if( action instanceof ExcludeEntry )
    {
      return owner.getExcludes().add( action );
    }
    if( action instanceof IncludeEntry )
    {
      return owner.getIncludes().add( action );
    }
    if( action instanceof RetentionEntry )
    {
      return owner.getRetentionRules().add( action );
    }
    if( action instanceof ScheduleOverride )
    {
      return owner.getSchedules().add( action );
    }
    return false;
  }

  protected final boolean removeFromSource( Action action )
  {
    if( action == null )
      return false;
    ArrayList actions = null;
    if( action instanceof ExcludeEntry )
    {
      actions = owner.getExcludes();
    }
    else if( action instanceof IncludeEntry )
    {
      actions = owner.getIncludes();
    }
    else if( action instanceof RetentionEntry )
    {
      actions = owner.getRetentionRules();
    }
    else if( action instanceof ScheduleOverride )
    {
      actions = owner.getSchedules();
    }
    if( actions == null )
      return false;
    // indexOf compares with equals, so the first equal entry is removed even if it is a different
    // object.
    int index = actions.indexOf( action );
    if( index < 0 )
      return false;
    actions.remove( index );
    return true;
  }

  /**
   * Maps an English day token to its UIRes string, for example Weekday to the V_WEEKDAY text; null
   * gives an empty string and an unrecognised value comes back unchanged.
   */
  public static final String localizeDayName( String day )
  {
    if( day == null )
      return "";
    if( day.equals( "Day" ) )
    {
      day = UIRes.instance.getString( "V_DAY" );
    }
    else if( day.equals( "Weekday" ) )
    {
      day = UIRes.instance.getString( "V_WEEKDAY" );
    }
    else if( day.equals( "Weekend" ) )
    {
      day = UIRes.instance.getString( "V_WEEKEND" );
    }
    else if( day.equals( "Sunday" ) )
    {
      day = UIRes.instance.getString( "DOW_SUN" );
    }
    else if( day.equals( "Monday" ) )
    {
      day = UIRes.instance.getString( "DOW_MON" );
    }
    else if( day.equals( "Tuesday" ) )
    {
      day = UIRes.instance.getString( "DOW_TUE" );
    }
    else if( day.equals( "Wednesday" ) )
    {
      day = UIRes.instance.getString( "DOW_WED" );
    }
    else if( day.equals( "Thursday" ) )
    {
      day = UIRes.instance.getString( "DOW_THU" );
    }
    else if( day.equals( "Friday" ) )
    {
      day = UIRes.instance.getString( "DOW_FRI" );
    }
    else if( day.equals( "Saturday" ) )
    {
      day = UIRes.instance.getString( "DOW_SAT" );
    }
    return day;
  }

  /**
   * Inverse of localizeDayName: the display string is compared against each UIRes text in turn, so
   * if two keys had the same text the first one checked would win; unmatched text comes back
   * unchanged and null gives an empty string.
   */
  public static final String unlocalizeDayName( String day )
  {
    if( day == null )
      return "";
    if( day.equals( UIRes.instance.getString( "V_DAY" ) ) )
    {
      day = "Day";
    }
    else if( day.equals( UIRes.instance.getString( "V_WEEKDAY" ) ) )
    {
      day = "Weekday";
    }
    else if( day.equals( UIRes.instance.getString( "V_WEEKEND" ) ) )
    {
      day = "Weekend";
    }
    else if( day.equals( UIRes.instance.getString( "DOW_SUN" ) ) )
    {
      day = "Sunday";
    }
    else if( day.equals( UIRes.instance.getString( "DOW_MON" ) ) )
    {
      day = "Monday";
    }
    else if( day.equals( UIRes.instance.getString( "DOW_TUE" ) ) )
    {
      day = "Tuesday";
    }
    else if( day.equals( UIRes.instance.getString( "DOW_WED" ) ) )
    {
      day = "Wednesday";
    }
    else if( day.equals( UIRes.instance.getString( "DOW_THU" ) ) )
    {
      day = "Thursday";
    }
    else if( day.equals( UIRes.instance.getString( "DOW_FRI" ) ) )
    {
      day = "Friday";
    }
    else if( day.equals( UIRes.instance.getString( "DOW_SAT" ) ) )
    {
      day = "Saturday";
    }
    return day;
  }

  /**
   * Same pattern for First, Second, Third, Fourth and Last; null gives an empty string and other
   * values pass through.
   */
  public static final String localizeWeekOrdinal( String ordinal )
  {
    if( ordinal == null )
      return "";
    if( ordinal.equals( "First" ) )
    {
      ordinal = UIRes.instance.getString( "V_FIRST" );
    }
    else if( ordinal.equals( "Second" ) )
    {
      ordinal = UIRes.instance.getString( "V_SECOND" );
    }
    else if( ordinal.equals( "Third" ) )
    {
      ordinal = UIRes.instance.getString( "V_THIRD" );
    }
    else if( ordinal.equals( "Fourth" ) )
    {
      ordinal = UIRes.instance.getString( "V_FOURTH" );
    }
    else if( ordinal.equals( "Last" ) )
    {
      ordinal = UIRes.instance.getString( "V_LAST" );
    }
    return ordinal;
  }

  /**
   * Reverses localizeWeekOrdinal by comparing with each UIRes text in turn; unmatched text passes
   * through unchanged.
   */
  public static final String unlocalizeWeekOrdinal( String ordinal )
  {
    if( ordinal == null )
      return "";
    if( ordinal.equals( UIRes.instance.getString( "V_FIRST" ) ) )
    {
      ordinal = "First";
    }
    else if( ordinal.equals( UIRes.instance.getString( "V_SECOND" ) ) )
    {
      ordinal = "Second";
    }
    else if( ordinal.equals( UIRes.instance.getString( "V_THIRD" ) ) )
    {
      ordinal = "Third";
    }
    else if( ordinal.equals( UIRes.instance.getString( "V_FOURTH" ) ) )
    {
      ordinal = "Fourth";
    }
    else if( ordinal.equals( UIRes.instance.getString( "V_LAST" ) ) )
    {
      ordinal = "Last";
    }
    return ordinal;
  }

  /**
   * Both buttons follow one rule: enabled exactly when a row is selected, as index -1 means no
   * selection.
   */
  final void onSelectionChanged( ListSelectionEvent event )
  {
    if( list.getSelectedIndex() == -1 )
    {
      removeButton.setEnabled( false );
      propertiesButton.setEnabled( false );
    }
    else
    {
      removeButton.setEnabled( true );
      propertiesButton.setEnabled( true );
    }
  }


  /**
   * Invoked when an action occurs.
   */
  final void onAddAction( ActionEvent e )
  {
    onAddClicked();
  }

  /**
   * Invoked when an action occurs.
   */
  final void onRemoveAction( ActionEvent e )
  {
    removeSelected();
  }

  /**
   * Invoked when an action occurs.
   */
  final void onPropertiesAction( ActionEvent e )
  {
    // With no selection nothing happens; otherwise the subclass receives the selected row's
    // Action, not the ListItem.
    int index = list.getSelectedIndex();
    if( index == -1 )
      return;
    onPropertiesClicked( ( (ListItem)model.get( index ) ).getAction() );
  }
}
