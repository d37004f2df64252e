package app.data.tree;

/**
 * A node of the layout tree, named by its dotted path in the engine's value store.
 */
public final class Node {

    /**
     * The dotted path, such as "view.10" for a view or "view.10.2" for its second item.
     */
    public final String path;

    public Node(String path) {
        this.path = path;
    }

    public final Node child(int i) {
        return new Node(path + "." + i);
    }

}
