package com.jalratix.bioonnews.db;

import static org.junit.Assert.assertEquals;

import com.jalratix.bioonnews.bean.VideoChannelBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The rule of video channels: an empty table gets the defaults; saved channels come back in their order. */
@RunWith(RobolectricTestRunner.class)
public class VideoChannelDaoTest {

    static List<String> names(VideoChannelDao dao) {
        List<String> names = new ArrayList<>();
        for (VideoChannelBean c : dao.getChannels()) {
            names.add(c.id + " " + c.name);
        }
        return names;
    }

    @Test
    public void emptyTableGetsTheDefaultsAndSavedChannelsKeepTheirOrder() {
        List<String> defaults = List.of("0 全部", "134 微生物组", "135 癌症研究", "136 细胞治疗", "137 疫苗/免疫学");
        VideoChannelDao dao = new VideoChannelDao(RuntimeEnvironment.getApplication());
        assertEquals(defaults, names(dao));
        // The defaults were stored: another DAO reads them from the table.
        assertEquals(defaults, names(new VideoChannelDao(RuntimeEnvironment.getApplication())));

        dao.saveChannels(List.of(new VideoChannelBean("0", "全部"), new VideoChannelBean("139", "神经科学"),
                new VideoChannelBean("134", "微生物组")));
        assertEquals(List.of("0 全部", "139 神经科学", "134 微生物组"), names(dao));
        dao.deleteAll();
        assertEquals(defaults, names(dao));
    }
}
