package com.valvanor.player;

import static com.valvanor.player.AppTestSupport.await;
import static com.valvanor.player.AppTestSupport.awaitStarted;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jazzi.tv.R;
import com.valvanor.player.Activities.LoginActivity;
import com.valvanor.player.Activities.MovieDetailActivity;
import com.valvanor.player.Activities.MovieStreamActivity;
import com.valvanor.player.Activities.NewDashboardActivity;
import com.valvanor.player.Activities.SplashActivity;
import com.valvanor.player.CustomPlayerUI.PlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import panelserver.PanelServer;
import unnamed.AccountState;

/** The user path: dashboard, Movies, genre filter, detail, favourite, play. */
@RunWith(RobolectricTestRunner.class)
public class MovieJourneyTest {
    private PanelServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs in with the demo activation code and runs the splash load; returns at the dashboard. */
    static NewDashboardActivity loadContent(PanelServer server) {
        HashMap<String, String> config = new HashMap<>();
        config.put("server_url", server.baseUrl());
        AccountState.provider.get(RuntimeEnvironment.getApplication()).applyRemoteConfig(config);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.rl_activeCode)).setText("12345678");
        login.findViewById(R.id.rl_bt_submit).performClick();
        Robolectric.buildActivity(SplashActivity.class, awaitStarted(SplashActivity.class)).setup();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_content_ok).performClick();
        return Robolectric.buildActivity(NewDashboardActivity.class, awaitStarted(NewDashboardActivity.class)).setup().get();
    }

    static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 960, 2000);
    }

    static View row(RecyclerView list, int position) {
        await(() -> {
            layout(list);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The texts of a list's rows, as laid out. */
    static List<String> texts(RecyclerView list, int id) {
        layout(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            out.add(holder == null ? null : text(holder.itemView, id));
        }
        return out;
    }

    /** Waits until the poster grid shows exactly these movies. */
    static void awaitGrid(MovieStreamActivity movies, String... names) {
        try {
            await(() -> !movies.streamAdapter.skeletonMode && texts(movies.streamRecycler, R.id.movie_name).equals(Arrays.asList(names)));
        } catch (AssertionError e) {
            throw new AssertionError("grid shows " + (movies.streamAdapter.skeletonMode ? "skeleton" : texts(movies.streamRecycler, R.id.movie_name)));
        }
    }

    @Test
    public void userFindsFiltersOpensFavouritesAndPlaysAMovie() {
        NewDashboardActivity dashboard = loadContent(server);
        dashboard.findViewById(R.id.card_movies).performClick();
        MovieStreamActivity movies = Robolectric.buildActivity(MovieStreamActivity.class,
                awaitStarted(MovieStreamActivity.class)).setup().get();

        assertEquals("ALL", text(row(movies.categoryRecycler, 0), R.id.movie_category_name));
        assertEquals("Action", text(row(movies.categoryRecycler, 4), R.id.movie_category_name));
        awaitGrid(movies, "Demo Movie 1", "Demo Movie 2");
        await(() -> server.requests().contains("GET /images/movie-102.png"));

        movies.findViewById(R.id.itemFilter).performClick();
        movies.genreFilterText.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView values = picker.findViewById(R.id.playersRecycler);
        assertEquals("Thriller", text(row(values, 1), R.id.filter_value_name));
        row(values, 1).performClick();
        awaitGrid(movies, "Demo Movie 2");

        row(movies.streamRecycler, 0).performClick();
        MovieDetailActivity detail = Robolectric.buildActivity(MovieDetailActivity.class,
                awaitStarted(MovieDetailActivity.class)).setup().get();
        assertEquals("Demo Movie 2", detail.movieName.getText().toString());
        await(() -> detail.movieInfo.getText().toString().startsWith("Two rivals"));
        await(() -> detail.castAdapter.getItemCount() == 2);
        assertEquals("Captain", text(row(detail.castList, 0), R.id.cast_character));

        detail.favoriteButton.performClick();
        assertEquals(detail.getString(R.string.remove_from_favourite), detail.favoriteLabel.getText().toString());
        row(movies.categoryRecycler, 1).performClick();
        awaitGrid(movies, "Demo Movie 2");

        detail.playCard.performClick();
        Intent play = awaitStarted(PlayerActivity.class);
        assertEquals(102, play.getIntExtra("id", 0));
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, play).setup();
        await(() -> server.requests().stream().anyMatch(r -> r.startsWith("GET /movie/demo/demo123/102.mp4")));
        player.pause().stop().destroy();
        row(movies.categoryRecycler, 2).performClick();
        awaitGrid(movies, "Demo Movie 2");
    }
}
