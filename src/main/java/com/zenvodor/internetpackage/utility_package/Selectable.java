/*
 * Lets a type report whether it is currently selected.
 */
package com.zenvodor.internetpackage.utility_package;

public interface Selectable {
    boolean isSelected();
}
