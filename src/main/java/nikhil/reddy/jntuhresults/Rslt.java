/*
 * Shows one student's semester results on screen. onCreate loads an interstitial ad, fills the
 * title and the feedback button, and after one second posts a single intent value through
 * AppHelper.submitReport. The callback hands the JSON reply to a ResultsLoader. parseResults turns
 * the reply's per-semester arrays into an ordered map of row lists, each starting with a header
 * row, and only then calls setupList, which attaches a SemesterAdapter. Each semester item holds a
 * nested list driven by a SubjectAdapter, and both adapters read the loader's shared semesters
 * map. The activity's autoScrolled flag makes the delayed title and marquee work run once per
 * activity.
 */
package nikhil.reddy.jntuhresults;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import app.core.AppHelper;
import app.core.LoggingCallback;
import app.core.ContextActivity;
import app.text.table.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Rslt extends ContextActivity {

    /**
     * Starts false and is set true by the first delayed task that SemesterAdapter posts, so later
     * binds skip the title change, pool clearing and marquee setup.
     */
    public boolean autoScrolled = false; public TextView title; public Button feedbackButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The shared context is assigned first because the very next line builds the interstitial
        // ad from AppHelper.appContext.
        AppHelper.appContext = this;
        AppHelper.interstitialAd = new InterstitialAd(AppHelper.appContext);

        AppHelper.interstitialAd.setAdUnitId(AppHelper.adUnitId);

        AppHelper.interstitialAd.loadAd(new AdRequest.Builder().build());
        // The listener is attached after loadAd has been called, so it only logs the ad's
        // callbacks.
        AppHelper.interstitialAd.setAdListener(new LoggingCallback());

        setContentView(R.layout.act_rslt);
        getSupportActionBar().hide();

        title = findViewById(R.id.title);
        feedbackButton = findViewById(R.id.feedback);

        // The heading is a fixed prefix from the string table followed by an intent extra. It may
        // be replaced later by the delayed task in SemesterAdapter.
        title.setText(
            Strings.get(65) + getIntent().getStringExtra(Strings.get(66))
        );

        feedbackButton.setOnClickListener((View v) -> {

            startActivity(new Intent(this, FdBck.class));

        });

        // The handler is created inside onCreate, so the request is posted on the main thread one
        // second after setup. The reply is parsed in the callback, and the list only fills once
        // parseResults succeeds.
        new Handler().postDelayed(() -> {

            HashMap<String, String> dnldPstDatas = new HashMap<>();
            // The form carries one field, whose value is copied from an intent extra.
            dnldPstDatas.put(Strings.get(67), getIntent().getStringExtra(Strings.get(68)));

            AppHelper.submitReport(
                AppHelper.getHomeUrl(),
                dnldPstDatas,
                (JSONObject dnldResponse) -> (new ResultsLoader(dnldResponse)).parseResults()
            );

        }, 1000);

        // Returning false leaves the touch unconsumed, so child views still get the event after
        // the keyboard is hidden.
        findViewById(R.id.parLay).setOnTouchListener((View v, MotionEvent event) -> {
            AppHelper.hideKeyboard(findViewById(R.id.parLay));
            return false;
        });

    }


    // Inner classes

    public class ResultsLoader {

        public JSONObject response;
        public RecyclerView resultList;
        /**
         * Keyed by semester in the reply's key order. Each value lists a header row, then one map
         * per subject, all keyed by strings from the table.
         */
        public LinkedHashMap<String, ArrayList<HashMap<String, String>>> semesters = new LinkedHashMap<>();
        public SemesterAdapter semesterAdapter;

        public ResultsLoader(JSONObject response) {
            this.response = response;
        }

        /**
         * Example: a semester array of three results becomes four rows, the header at index 0 and
         * subjects at 1 to 3. Only the row at index 1 gets the extra field that is written when i
         * == 0.
         */
        public final void parseResults() {

            try {
                // optJSONObject gives null when the key is missing or its value is not an object.
                JSONObject semResultJSon = response.optJSONObject(Strings.get(98));
                semesters = new LinkedHashMap<>();
                Iterator<String> semesterKeys = semResultJSon.keys();

                while (semesterKeys.hasNext()) {
                    String semesterKey = semesterKeys.next();
                    // A value that is not an array makes getJSONArray throw. The catch below then
                    // ends parsing, and setupList is never called.
                    JSONArray semJSonArrayy = semResultJSon.getJSONArray(semesterKey);
                    ArrayList<HashMap<String, String>> resultsList = new ArrayList<>();

                    for(int i=0; i<semJSonArrayy.length(); i++) {
                        JSONObject result = semJSonArrayy.getJSONObject(i);
                        HashMap<String, String> resultNode = new HashMap<>();

                        // The first entry of a semester also gets a header row
                        if(i == 0) {
                            resultNode.put(Strings.get(99), Strings.get(100));

                            // The header's columns depend only on whether the semester's first
                            // result has key 101. Later results in the same semester do not change
                            // it.
                            if(result.has(Strings.get(101))) {
                                resultNode.put(Strings.get(102), Strings.get(103));
                                resultNode.put(Strings.get(104), Strings.get(105));
                                resultNode.put(Strings.get(106), Strings.get(107));
                                resultNode.put(Strings.get(108), Strings.get(109));
                                if(result.has(Strings.get(110))) {
                                    resultNode.put(Strings.get(111), Strings.get(112));
                                }
                            } else {
                                resultNode.put(Strings.get(113), Strings.get(114));
                                resultNode.put(Strings.get(115), Strings.get(116));
                                resultNode.put(Strings.get(117), Strings.get(118));
                            }

                            resultsList.add(resultNode);
                        }

                        // A new map is started here so the subject row does not overwrite the
                        // header row just added.
                        resultNode = new HashMap<>();

                        resultNode.put(Strings.get(119), result.optString(Strings.get(120)));

                        if(result.has(Strings.get(121))) {
                            // The value joins field 123 with one of two endings: field 126 between
                            // two fixed strings when key 124 is present, or a fixed string when it
                            // is absent.
                            resultNode.put(
                                Strings.get(122),
                                result.optString(Strings.get(123))
                                + (
                                    result.has(Strings.get(124))
                                    ? Strings.get(125) + result.optString(Strings.get(126)) + Strings.get(127)
                                    : Strings.get(128)
                                )
                            );

                            resultNode.put(Strings.get(129), result.optString(Strings.get(130)));
                        } else {
                            resultNode.put(Strings.get(131), result.optString(Strings.get(132)));
                        }

                        resultNode.put(Strings.get(133), result.optString(Strings.get(134)));
                        resultNode.put(Strings.get(135), result.optString(Strings.get(136)));

                        // This is the only row the semester adapter reads for its date text and
                        // its layout flag, always at list index 1.
                        if(i == 0) {
                            resultNode.put(Strings.get(137), result.optString(Strings.get(138)));
                        }

                        resultsList.add(resultNode);
                    }

                    // An empty JSON array stores an empty list with no header row, and
                    // SemesterAdapter handles that case.
                    semesters.put(semesterKey, resultsList);
                }

                // Runs only after every semester has parsed, so the adapters never see a partly
                // filled map.
                setupList();

            } catch(JSONException jex) {
                jex.printStackTrace();
                // Any JSON failure prints the trace and opens AppHelper's exit dialog with a
                // message from the string table, and the list is left without an adapter.
                AppHelper.showExitDialog(0, Strings.get(139));
            }

        }

        public final void setupList() {

            resultList = Rslt.this.findViewById(R.id.list);

            // Nested scrolling is turned off so this list does not take part in a parent's nested
            // scrolling.
            resultList.setNestedScrollingEnabled(false);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(Rslt.this.getApplicationContext());
            resultList.setLayoutManager(mLayoutManager);

            semesterAdapter = new SemesterAdapter();
            // The adapter is attached, and AppHelper.active set, only when at least one semester
            // was parsed. Otherwise the list stays empty.
            if(semesters.size() > 0) {
                resultList.setAdapter(semesterAdapter);

                AppHelper.active = true;
            }

        }

        /**
         * Lays out the rows of one semester. Position 0 is the header row, and every later
         * position is a subject.
         */
        public class SubjectAdapter extends RecyclerView.Adapter<SubjectAdapter.SubjectViewHolder> {

            /**
             * This is the same list object stored in semesters, not a copy.
             */
            public ArrayList<HashMap<String,String>> rows;
            public boolean regular;

            public class SubjectViewHolder extends RecyclerView.ViewHolder {

                public TextView cells[];

                /**
                 * The outer adapter's regular flag is read here, so the cell count matches the
                 * layout chosen in onCreateViewHolder. In the four-cell form, index 2 is the
                 * external marks or grades cell instead of internal marks.
                 */
                public SubjectViewHolder(View v) {
                    super(v);

                    if(regular) {
                        cells = new TextView[5];
                        cells[0] = v.findViewById(R.id.tvCode);
                        cells[1] = v.findViewById(R.id.tvName);
                        cells[2] = v.findViewById(R.id.tvIntMarks);
                        cells[3] = v.findViewById(R.id.tvExtMarksOrGrades);
                        cells[4] = v.findViewById(R.id.tvTotMarksOrPoints);
                    } else {
                        cells = new TextView[4];
                        cells[0] = v.findViewById(R.id.tvCode);
                        cells[1] = v.findViewById(R.id.tvName);
                        cells[2] = v.findViewById(R.id.tvExtMarksOrGrades);
                        cells[3] = v.findViewById(R.id.tvTotMarksOrPoints);
                    }
                }

            }

            public SubjectAdapter(ArrayList<HashMap<String,String>> semestersList, boolean regular) {
                rows = semestersList;
                this.regular = regular;
            }

            @Override
            public SubjectAdapter.SubjectViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                // One layout per value of regular. Each holder must come from the matching layout,
                // or the cell lookups in the holder target views that layout lacks.
                int resource = regular ? R.layout.lst_sub_rslts_r15 : R.layout.lst_sub_rslts_r16;
                View v = LayoutInflater.from(parent.getContext()).inflate(resource, parent, false);
                SubjectViewHolder vh = new SubjectViewHolder(v);
                return vh;
            }

            @Override
            public void onBindViewHolder(SubjectAdapter.SubjectViewHolder holder, int position) {
                String subMarks;
                // Only the header row at position 0 is made bold.
                if(position == 0) {
                    for(int i=0; i < holder.cells.length; i++) {
                        holder.cells[i].setTypeface(null, Typeface.BOLD);
                    }
                }

                // Each cell shows its row value followed by a fixed suffix from the string table.
                holder.cells[0].setText((rows.get(position)).get(Strings.get(41)) + Strings.get(42));
                holder.cells[1].setText((rows.get(position)).get(Strings.get(43)) + Strings.get(44));

                if(regular) {
                    subMarks = (rows.get(position)).get(Strings.get(45));
                    // The internal marks cell is hidden when its value is empty or contains string
                    // 46.
                    if(subMarks.length() > 0 && !subMarks.contains(Strings.get(46))) {
                        holder.cells[2].setText((rows.get(position)).get(Strings.get(47)) + Strings.get(48));
                    } else {
                        holder.cells[2].setVisibility(View.GONE);
                    }
                    holder.cells[3].setText((rows.get(position)).get(Strings.get(49)) + Strings.get(50));
                    holder.cells[4].setText((rows.get(position)).get(Strings.get(51)) + Strings.get(52));

                    // A subject row whose name cell contains string 53 turns all five cells red.
                    if(holder.cells[1].getText().toString().contains(Strings.get(53))) {
                        for(int i=0; i < holder.cells.length; i++) {
                            holder.cells[i].setTextColor(Color.RED);
                        }
                    }
                }
                else {
                    holder.cells[2].setText((rows.get(position)).get(Strings.get(54)) + Strings.get(55));
                    holder.cells[3].setText((rows.get(position)).get(Strings.get(56)) + Strings.get(57));

                    // In the four-cell layout, a row whose last cell reads exactly string 58 turns
                    // all four cells red.
                    if(holder.cells[3].getText().toString().equals(Strings.get(58))) {
                        for(int i=0; i < holder.cells.length; i++) {
                            holder.cells[i].setTextColor(Color.RED);
                        }
                    }
                }

            }

            @Override
            public int getItemCount() {
                return rows.size();
            }
        }

        public class SemesterAdapter extends RecyclerView.Adapter<SemesterAdapter.SemesterViewHolder> {

            /**
             * Holds the adapter built by the latest bind. Each semester's list gets its own
             * instance.
             */
            public SubjectAdapter subjectAdapter;

            public class SemesterViewHolder extends RecyclerView.ViewHolder {

                public RecyclerView subjectList;
                public TextView label, dateTime, semester;

                public SemesterViewHolder(View v) {
                    super(v);
                    subjectList = v.findViewById(R.id.list2);
                    // The inner list does not scroll by itself, so dragging over it scrolls the
                    // outer list.
                    subjectList.setNestedScrollingEnabled(false);
                    label = v.findViewById(R.id.label2);
                    semester = v.findViewById(R.id.sem);
                    dateTime = v.findViewById(R.id.datetime);
                }

            }

            @Override
            public SemesterAdapter.SemesterViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lst_rslts, parent, false);
                SemesterViewHolder vh = new SemesterViewHolder(v);
                return vh;
            }

            @Override
            public void onBindViewHolder(SemesterAdapter.SemesterViewHolder holder, int index) {
                // Walks the keys in insertion order until it reaches the bound position. Example:
                // index 2 skips two keys and binds the third semester.
                int i=0;
                for(String semKey : semesters.keySet()) {

                    if(i != index) {
                        i++;
                        continue;
                    }

                    // The label is the text from two characters after string 15 up to the start of
                    // string 16, followed by a suffix.
                    holder.label.setText(
                        semKey.substring(semKey.indexOf(Strings.get(15)) + 2, semKey.indexOf(Strings.get(16))) + Strings.get(17)
                    );
                    // The semester text is a prefix plus everything from two characters after
                    // string 19.
                    holder.semester.setText(
                        Strings.get(18) + semKey.substring(semKey.indexOf(Strings.get(19)) + 2)
                    );
                    // Index 1 is the first subject row, because parseResults puts the header row
                    // at index 0 for every non-empty semester. Only that row carries the extra
                    // field written when i == 0. An empty semester has no such row and shows no
                    // date.
                    holder.dateTime.setText(
                        semesters.get(semKey).isEmpty() ? Strings.get(21) : semesters.get(semKey).get(1).get(Strings.get(20))+ Strings.get(21)
                    );

                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(Rslt.this.getApplicationContext());
                    // Each bind gives the inner list a new layout manager, so a reused holder does
                    // not keep the earlier one.
                    holder.subjectList.setLayoutManager(mLayoutManager);
                    // This flag is read from the same first subject row. It picks the five-cell
                    // layout when true and the four-cell layout when false, for the whole
                    // semester. An empty semester reads false.
                    boolean regular = !semesters.get(semKey).isEmpty() && semesters.get(semKey).get(1).containsKey(Strings.get(22));

                    subjectAdapter = new SubjectAdapter(semesters.get(semKey), regular);

                    /*
                     * Don't bind the list-adapter if there are no grades to display
                     * just leave the list empty
                     */
                    ArrayList<HashMap<String, String>> grades = semesters.get(semKey);
                    int gradesCount = grades.size();

                    // A semester that has rows always has at least two, the header and one
                    // subject, so the index-1 reads above stay in range.
                    if(gradesCount > 0) {
                        // bind list to the adapter
                        holder.subjectList.setAdapter(subjectAdapter);

                        // Both lists are captured in locals so the delayed task below can use
                        // them.
                        final RecyclerView resultListFinal = resultList;
                        final RecyclerView subjectListFinal = holder.subjectList;

                        // Once, after a delay: update the title when not all semesters fit,
                        // clear the recycled view pools and start the marquee
                        new Handler().postDelayed( () -> {
                            // Checked and set on the main thread, so of all the binds that post
                            // this task, only the first to run does the work.
                            if(!autoScrolled) {
                                autoScrolled = true;

                                LinearLayoutManager recyclerMLayoutManager = (LinearLayoutManager) resultListFinal.getLayoutManager();
                                RecyclerView.Adapter recyclerAdapter = resultListFinal.getAdapter();

                                // The work runs only when the outer list has both a layout manager
                                // and an adapter.
                                if(
                                    !(
                                        recyclerMLayoutManager == null
                                        || recyclerAdapter == null
                                    )
                                ) {

                                    // Example: with five semesters and the last fully visible item
                                    // at 2, 2 < 4, so the title switches to the text that says
                                    // more is below.
                                    int lastCompletelyVisibleItemPosition = recyclerMLayoutManager.findLastCompletelyVisibleItemPosition();
                                    if(lastCompletelyVisibleItemPosition < (recyclerAdapter.getItemCount() - 1)) {
                                        title.setText(
                                            Strings.get(23) + Rslt.this.getIntent().getStringExtra(Strings.get(24)) + Strings.get(25)
                                        );
                                    }

                                    // Both recycled view pools are emptied, so later scrolling
                                    // creates new holders instead of reusing pooled ones.
                                    resultListFinal.getRecycledViewPool().clear();
                                    subjectListFinal.getRecycledViewPool().clear();

                                    final TextView scroller = findViewById(R.id.scroller);

                                    // Four seconds after the first task, about 5.5 seconds after
                                    // the bind, the scroller becomes a single-line marquee. A
                                    // repeat limit of -1 repeats it endlessly, and
                                    // setSelected(true) lets the marquee run without focus.
                                    new Handler().postDelayed( () -> {
                                        scroller.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                                        scroller.setSingleLine(true);
                                        scroller.setMarqueeRepeatLimit(-1);
                                        scroller.setSelected(
                                            true
                                        );
                                    }, 4000);
                                }
                            }
                        }, 1500 );

                    } else {
                        // A reused holder would still show the rows of its earlier semester
                        holder.subjectList.setAdapter(null);
                    }

                    // Stops once the requested semester is bound, because only one key matches the
                    // index.
                    break;

                }

            }

            @Override
            public int getItemCount() {
                // One item per parsed semester, in the same order the bind loop walks.
                return semesters.size();
            }
        }

    }

}
