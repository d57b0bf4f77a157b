package talralin;

import browse.ipc.CredentialRecord;

import com.vivo.lorlefen.credential.fido.TaskStatus;

import java.util.Comparator;

/**
 * 多用途比较器，按 kind 选择比较方式：
 * - 0：比较两个 MenuItem 的 order 值，按 order 升序
 * - 1：按 TaskStatus 的优先级降序
 * - 2、3：按 Comparable 自然顺序
 * - 其他：按 CredentialRecord 的 lastUsedTime 降序
 *
 * kind 为 0 时返回差值：正数表示 Menu1 应排在 Menu2 之后
 *
 * 示例：
 * - order(a) = 1, order(b) = 2 → 返回 -1，a 排在 b 前面
 * - order(a) = 2, order(b) = 1 → 返回 1，a 排在 b 后面
 * - order(a) = 2, order(b) = 2 → 返回 0，顺序不变
 */
public final class MenuItemComparator implements Comparator {

    public final int kind;

    /**
     * The kind is fixed at construction, so one instance sorts only one element type. Any other
     * element type fails the casts.
     */
    public MenuItemComparator(final int n) {
        this.kind = n;
    }

    @Override
    public final int compare(Object first,Object second){

        switch (kind){

            default:{

                long l = ((CredentialRecord) first).lastUsedTime;
                long l2 = ((CredentialRecord) second).lastUsedTime;

                int compare = Long.compare(l2,l);

                return compare;
            }

            case 3:
                return ((Comparable)first).compareTo((Comparable) second);

            case 2:
                return ((Comparable)first).compareTo((Comparable) second);

            case 1:
                Object secondPriority;
                Object firstPriority;
                // The same priority object yields 0 before compareTo is called. Swapping the
                // arguments gives the descending order.
                if((secondPriority = ((TaskStatus)second).getPriority()) == (firstPriority = ((TaskStatus)first).getPriority())) {
                    return 0;
                }
                return ((Comparable)secondPriority).compareTo((Comparable) firstPriority);

            case 0:
                MenuItem menu1 = (MenuItem) first;
                MenuItem menu2 = (MenuItem) second;
                // The plain int difference; the signs follow the examples above.
                return menu1.order - menu2.order;
        }
    }
}
