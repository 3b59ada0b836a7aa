package unnamed;

/**
 * A task bound to one parent context, fixed at construction.
 */
class ParentedTask extends BaseTask
{
  private final ParentContext parent;

  ParentedTask( ParentContext aParent )
  {
    parent = aParent;
  }
}
