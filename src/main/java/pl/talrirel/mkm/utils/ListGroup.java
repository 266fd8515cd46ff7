package pl.talrirel.mkm.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled group of rows for an expandable list.
 */
public class ListGroup {

    public String name;
    public final List<Object> children = new ArrayList<>();

    public ListGroup(String name) {
        this.name = name;
    }
}
