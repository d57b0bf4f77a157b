/*
 * Tests HomeViewModel by setting its password and passkey live data directly and polling its
 * outputs with await, since the model posts results from its own threads. One test checks the
 * merged order, by pinyin and then newest first; the other checks that search matches the label or
 * account anywhere and the pinyin only as a prefix. The password and passkey helpers build
 * credentials whose index letter comes from the first pinyin character.
 */
package com.vivo.lorlefen.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import androidx.lifecycle.MutableLiveData;
import com.vivo.lorlefen.credential.data.Credential;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeViewModelTest {

    static Credential.Password password(long id, String label, String user, String pinyin, long time) {
        // An empty pinyin gets a fixed fallback index character instead of charAt(0), which would
        // throw on an empty string.
        return new Credential.Password(id, label, user, "pkg" + id, "", pinyin, pinyin.isEmpty() ? (char) 35 : pinyin.charAt(0), time, "", false, false);
    }

    static Credential.Passkey passkey(long id, String label, String user, String pinyin) {
        // Unlike password, this helper has no fallback, so the pinyin must not be empty.
        return new Credential.Passkey(id, "cred" + id, label, user, "", label, pinyin, pinyin.charAt(0), 0L, 0, "", "", "");
    }

    /** Idles the main looper until the live data holds a value (the view model works on its own threads). */
    static <T> T await(MutableLiveData<T> data, Function<T, Boolean> done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = data.getValue();
            if (value != null && done.apply(value)) return value;
            Thread.sleep(10);
        }
        throw new AssertionError("no value posted");
    }

    static List<Long> ids(List<Credential> list) {
        // Reduces a list to its ids in order, so that both the order and the content are compared
        // in one assertion.
        return list.stream().map(Credential::getId).collect(Collectors.toList());
    }

    @Test
    public void passwordsAndPasskeysAreMergedAndSortedByPinyinThenNewestFirst() throws Exception {
        HomeViewModel model = new HomeViewModel();
        model.getPasswords().setValue(Arrays.asList(
                password(1, "Bank", "me", "BANK", 10), password(2, "Alpha", "you", "ALPHA", 5),
                password(3, "Alpha", "old", "ALPHA", 1)));
        model.getPasskeys().setValue(Collections.singletonList(passkey(4, "Cloud", "kim", "CLOUD")));

        // Waiting for all four entries keeps a partial merge, from only one source, from being
        // taken as the result.
        List<Credential> merged = await(model.getCredentials(), list -> list.size() == 4);
        // Both Alpha rows come first, the newer id 2 (time 5) before id 3 (time 1), then Bank (id
        // 1), then the Cloud passkey (id 4).
        assertEquals(Arrays.asList(2L, 3L, 1L, 4L), ids(merged));
    }

    @Test
    public void searchMatchesLabelOrUserAnywhereAndPinyinAsPrefix() throws Exception {
        HomeViewModel model = new HomeViewModel();
        model.getPasswords().setValue(Arrays.asList(
                password(1, "Bank", "alice", "BANK", 1), password(2, "Mail", "bob", "MAIL", 1),
                password(3, "", "alice", "", 1)));
        await(model.getCredentials(), list -> list.size() == 3);

        model.search("ali");
        // Only id 1 is expected, even though id 3 has the same account, so the row with the empty
        // label and pinyin is not returned.
        assertEquals(Collections.singletonList(1L), ids(await(model.getSearchResults(), list -> true)));
        model.search("ai");
        // "ai" occurs inside the label Mail but starts no pinyin. The predicate waits for id 2
        // specifically, because the previous result may still be posted.
        assertEquals(Collections.singletonList(2L), ids(await(model.getSearchResults(), list -> list.size() == 1 && list.get(0).getId() == 2)));
    }
}
