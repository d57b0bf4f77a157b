/*
 * Contract for supplying a table of drawable resource IDs and six boolean mask tables.
 */
package checkbox;

public interface CheckStateSource {
    int[][] getDrawableIds();

    boolean[][] getStateMaskA();

    boolean[][] getStateMaskB();

    boolean[][] getStateMaskC();

    boolean[][] getStateMaskD();

    boolean[][] getStateMaskE();

    boolean[][] getStateMaskF();
}
