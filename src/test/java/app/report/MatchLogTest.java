package app.report;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.model.UserProfile;

import ir.caldenix.quiz.StandIn;
import ir.caldenix.quiz.stats.Matches;
import ir.caldenix.quiz.ui.profile.AccountManagerShadow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Date;

import stubs.server.StandInServer;

/** A log per match; when a match starts, the logs of earlier matches go to the server and are deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AccountManagerShadow.class)
public class MatchLogTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        Matches.fast();
    }

    @After
    public void tearDown() {
        Matches.restore();
        StandIn.stop();
    }

    static File log(UserProfile me, String uid) {
        // The lines Socket.downloadResources and the match listeners write.
        FileLogger logger = FileLogger.getInstance(uid);
        logger.write(new Report.MatchInfo(me.getId(), uid).toString());
        logger.write(new Report.HintEvent("match_closed", new Date()).toString());
        return logger.file;
    }

    @Test
    public void earlierLogsAreSentAndDeletedTheCurrentOneAndUnsentOnesStay() throws Exception {
        UserProfile me = Matches.signIn();
        String earlier = Matches.playRobot(me.getAccessToken(), Matches.Outcome.DRAW);
        String current = Matches.playRobot(me.getAccessToken(), Matches.Outcome.DRAW);
        File sent = log(me, earlier);
        File kept = log(me, current);
        File unknown = log(me, "no-such-match"); // the server answers 404: kept for a later try

        // As QuizUiObserver does when the current match is ready.
        FileLogger.purgeOthers(current);
        FileLogger.executor.submit(() -> { }).get(); // the upload task has ended

        assertTrue(!sent.exists());

        String body = StandInServer.matchLog(earlier);
        assertTrue(body, body.contains("\"uid\":\"" + earlier + "\"") && body.contains("\"name\":\"match_closed\""));
        assertNull(StandInServer.matchLog(current));
        assertTrue(kept.exists());
        assertTrue(unknown.exists());
        assertNull(StandInServer.matchLog("no-such-match"));
    }
}
