/*
 * A 4000-byte buffer node with sibling, child and parent links, plus one lazily created shared
 * instance.
 */
package Snow;

class ByteChunk {

private static ByteChunk theInstance = null;
byte[] contents;
int count;
ByteChunk pSibling;
ByteChunk pChild;
ByteChunk pParent;

/**
 * Drops the shared instance so the next getInstance builds a new one, and always returns null.
 */
public static ByteChunk clearInstance() {
    if (theInstance != null)
        theInstance = null;
    
        
    return theInstance;
}

public static ByteChunk getInstance() {
    if (null == theInstance)
        theInstance = new ByteChunk();

    return theInstance;
}

public ByteChunk () {
       
    contents = new byte[4000];
    count = 0;
    pSibling = null;
    pChild = null;
    // A new node is its own pParent, so addByteToList treats a fresh head as the list's last
    // chunk.
    pParent = this;
}

}
