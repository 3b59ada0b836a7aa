/*
 * A BaseTask holding the AppContext given at construction.
 */
package unnamed;

class ParentedTask extends BaseTask
{
  private final AppContext parent;

  ParentedTask( AppContext aParent )
  {
    parent = aParent;
  }
}
