/*
 * Adapts AWT item events to an ItemStateOwner: each itemStateChanged call is handed unchanged to
 * the owner's handleItemState.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ItemStateForwarder implements ItemListener
{
  private ItemStateOwner owner;

  // ===========================================================================

  ItemStateForwarder (ItemStateOwner source)
  {
    owner = source;
  }

  // ===========================================================================

  public final void itemStateChanged (ItemEvent evt)
  {
    owner.handleItemState(evt);
  }
}
