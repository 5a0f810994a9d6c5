/*
 * Exercises the local cache helpers for jobs, applied jobs, completed jobs and banners against the
 * database already open when each test starts. Each test writes rows through a helper's
 * synchronous insert, reads them back with select and compares a whole row at once through join,
 * then checks clear or delete. The async inserts return before their rows land, so those checks
 * wait on select with waitUntil. Job, applied and completed tables keep what is there on async
 * insert; the banner table ends up holding only the new batch.
 */
package com.elnotia.jianzhi;

import com.elnotia.jianzhi.helper.ApplyJobHelper;
import com.elnotia.jianzhi.helper.BannerHelper;
import com.elnotia.jianzhi.helper.CompletedJobHelper;
import com.elnotia.jianzhi.helper.JobHelper;
import com.elnotia.jianzhi.model.ApplyJob;
import com.elnotia.jianzhi.model.Banner;
import com.elnotia.jianzhi.model.CompletedJob;
import com.elnotia.jianzhi.model.Job;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J24: the local cache over the database the app opened at start. */
public class CacheTest extends AppTestCase {

    /**
     * Turns each value into text with String.valueOf and joins them with single spaces, so one
     * assertEquals checks a whole row; a null shows as "null".
     */
    private static String join(Object... o) {
        return Arrays.stream(o).map(String::valueOf).collect(Collectors.joining(" "));
    }

    /**
     * Title, salary and distance follow from the id: id 2 gives title 职位2, salary 90 + 2 = 92 and
     * distance "2.5km"; the other fields are the same for every id.
     */
    private static Job job(int id) {
        return Job.setJob(id, "职位" + id, 90 + id, "天", "img", "促销", 5, 113.9f, 35.3f, id + ".5km");
    }

    @Test
    public void jobTablesInsertSelectClearAndAsyncInsert() {
        for (int id = 1; id <= 12; id++) {
            assertTrue(JobHelper.insert(job(id)));
        }
        // Twelve inserts all report true, yet select gives back ten rows, and index 1 holds id 2.
        ArrayList<Job> jobs = JobHelper.select();
        Job j = jobs.get(1);
        assertEquals("10 2 职位2 92 天 img 促销 5 113.9 35.3 2.5km", join(jobs.size(), j.getId(), j.getTitle(),
                j.getSalary(), j.getSalaryUnit(), j.getImgUrl(), j.getTypeName(), j.getRemainNum(),
                (float) j.getLongitude(), (float) j.getLatitude(), j.getDistance()));
        assertTrue(JobHelper.clear());
        // A second clear on the now empty table returns false, so clear reports whether anything
        // was removed.
        assertFalse(JobHelper.clear());

        assertTrue(ApplyJobHelper.insert(ApplyJob.setApplyJob(3, "发传单", "促销", 1764700000000L, "已录用", "a.png", 4)));
        ApplyJob a = ApplyJobHelper.select().get(0);
        assertEquals("3 发传单 促销 1764700000000 已录用 a.png 4", join(a.getId(), a.getTitle(), a.getTypeName(),
                a.getCreateTime(), a.getApplyStatus(), a.getImgUrl(), a.getRemainNum()));
        assertTrue(CompletedJobHelper.insert(CompletedJob.setCompletedJob(6, "家教", "c.png", "家教", 80, "小时")));
        CompletedJob c = CompletedJobHelper.select().get(0);
        assertEquals("6 家教 c.png 家教 80 小时", join(c.getId(), c.getTitle(), c.getImgUrl(), c.getTypeName(),
                c.getSalary(), c.getSalaryUnit()));

        // asyncInsert adds to what is there.
        JobHelper.asyncInsert(new ArrayList<>(Arrays.asList(job(7), job(8))));
        ApplyJobHelper.asyncInsert(new ArrayList<>(Arrays.asList(a)));
        CompletedJobHelper.asyncInsert(new ArrayList<>(Arrays.asList(c)));
        // The job table was cleared, so two rows means just the batch; the applied and completed
        // tables had one row each, and re-adding the same row (id 3, id 6) gives a second copy
        // rather than replacing it.
        waitUntil(() -> JobHelper.select().size() == 2 && ApplyJobHelper.select().size() == 2
                && CompletedJobHelper.select().size() == 2);
        // Index 1 is job 8, the batch's second element, so the batch keeps its list order.
        assertEquals(8, JobHelper.select().get(1).getId());
        assertTrue(ApplyJobHelper.clear() && CompletedJobHelper.clear());
        assertTrue(ApplyJobHelper.select().isEmpty() && CompletedJobHelper.select().isEmpty());
    }

    @Test
    public void bannersDeleteByBannerIdAndAsyncInsertReplaces() {
        BannerHelper.insert(Banner.setBanner(7, "旧", "b7.png", 1, "7", 1, 1764700000));
        BannerHelper.insert(Banner.setBanner(8, "新", "b8.png", 2, "http://x", 1, 1764800000));
        // No banner has id 1, so delete returns false and removes nothing; only id 7 matches the
        // next call.
        assertFalse(BannerHelper.delete(1));
        assertTrue(BannerHelper.delete(7));
        Banner b = BannerHelper.select().get(0);
        assertEquals("8 新 b8.png 2 http://x 1 1764800000", join(b.getId(), b.getTitle(), b.getBannerUrl(),
                b.getBannerType(), b.getRelaInfo(), b.getStatus(), b.getCreateTime()));

        // Banner 8 is still stored before this, and afterwards only 9 and 10 are left: banner
        // async insert replaces the table rather than adding to it.
        BannerHelper.asyncInsert(new ArrayList<>(Arrays.asList(Banner.setBanner(9, "a", "", 1, "", 1, 0),
                Banner.setBanner(10, "b", "", 1, "", 1, 0))));
        waitUntil(() -> BannerHelper.select().stream().map(x -> x.getId() + "").collect(Collectors.joining(","))
                .equals("9,10"));
    }
}
