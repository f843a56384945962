/*
 * Runs on a background thread as the filter step for all contacts. It drops the bean whose account
 * id equals the user's own phone number from MtcUeDb, sorts the rest, and flags runs of equal
 * names as multiple.
 */
package global.juscall.android.contact;

import android.text.TextUtils;

import com.cyvabex.cloud.lemon.MtcUeDb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class FilterAllTask extends FilterTask {
    public FilterAllTask(ExpectantLoader loader, Map<String, ExpectantBean> uriBeanMap) {
        super(loader, uriBeanMap);
    }

    @Override
    List<ExpectantBean> filter() {
        List<ExpectantBean> beans = new ArrayList<>(uriBeanMap.size());
        for (Map.Entry<String, ExpectantBean> ueb : uriBeanMap.entrySet()) {
            ExpectantBean b = ueb.getValue();
            if (b != null && !TextUtils.equals(b.getAccountId(), MtcUeDb.Mtc_UeDbGetPhone())) {
                beans.add(b);
            }
        }
        // Beans with a uid sort before beans without one. Within each group the order comes from
        // ExpectantBean.compareTo.
        Collections.sort(beans, new Comparator<ExpectantBean>() {
            @Override
            public int compare(ExpectantBean o1, ExpectantBean o2) {
                if (o1.getUid() == null && o2.getUid() != null) {
                    return 1;
                } else if (o1.getUid() != null && o2.getUid() == null) {
                    return -1;
                } else {
                    return o1.compareTo(o2);
                }
            }
        });
        // Mark every run of adjacent beans sharing the same name as multiple
        for (int i = 0, l = beans.size(); i < l; ) {
            String name = beans.get(i).getName();
            // For names [Ann, Ann, Bob]: at i=0, last advances to 2, so beans 0 and 1 are marked
            // and i becomes 2. For Bob, last stays 3, so nothing is marked. Equal names that are
            // not adjacent after sorting stay unmarked.
            int first = i + 1, last = first;
            while (last < l && TextUtils.equals(name, beans.get(last).getName())) {
                last++;
            }
            if (last > first) {
                while (i < last) {
                    beans.get(i).setMultiple(true);
                    i++;
                }
            }
            i = last;
        }
        return beans;
    }
}
