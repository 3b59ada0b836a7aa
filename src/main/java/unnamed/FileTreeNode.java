/*
 * Declares a node in a tree of files and folders backed by a FileSource. Children can be added,
 * copied from another node, listed, or iterated separately as files and folders. Each node reports
 * its name, path, label, count, size and modification time.
 */
package unnamed;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

public interface FileTreeNode
{
    public abstract String getName();

    public abstract FileSource getSource();

    /**
     * Adding, copying and listing children declare IOException; the file and folder iterators do
     * not.
     */
    public abstract void addChild(FileTreeNode child)
        throws IOException;

    public abstract void copyFrom(FileTreeNode source)
        throws IOException;

    public abstract Collection listChildren()
        throws IOException;

    public abstract Iterator iterateFiles();

    public abstract Iterator iterateFolders();

    public abstract int getCount();

    public abstract String getPath();

    public abstract String getLabel();

    public abstract void setComment(String comment);

    public abstract long getSize();

    public abstract long getModifiedTime();
}
