/*
 * One single-choice row: its label and whether it starts checked.
 */
package app.dialog;

public final class ListItem {
    public String label;
    public boolean checked;
}
