package com.evsalia.medreminder.medirem;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class addALL extends AppCompatActivity implements MyRecyclerViewAdapter.ItemClickListener {

    Button add;//button that is used to add medicine to list
    ListView list;
    EditText medName;//name of medication that the user inputs
    SharedPreferences settings;
    /**
     * The adapter gets this same list object, so every add or remove needs notifyDataSetChanged to
     * show.
     */
    List<String> allMeds = new ArrayList<>();//a list of Strings of all the medications in the array


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_all);//set is Activity is used to sepicfy which xml layout to use
        setTitle("Add Medications");//sets the title of the activity in the action bar
        add = findViewById(R.id.buttonADD);//get a button by providing the activity with the id thats stored in resources. We are using this to obtain the button we placed on the activity's UI

        medName = findViewById(R.id.editTextName);//get a edit text by providing the activity with the id thats stored in resources. We are using this to obtain the edit text we placed on the activity's UI
        settings = getApplicationContext().getSharedPreferences("Lists", MODE_PRIVATE);// the key is used to obtain the shared preferences that hold our data
        if (settings.contains("medlist"))//if medications were saved before, they are shown on the screen again
        {
            String jsonnames = settings.getString("medlist", null);//use the string key in order to get a specific set of data
            Gson gson = new Gson();//The gson is ued to convert a string of information into small relevant chunked the Names.
            String[] Names = gson.fromJson(jsonnames, String[].class);//specifies that every index in the array will be a string
            allMeds = Arrays.asList(Names);//choose to assign the values of the Nmaes array to a List so that we get the special features of a list
            // This reassignment must happen before the adapter is built below, or the adapter
            // would hold the old list.
            allMeds = new ArrayList<String>(allMeds);//ist is not mutable so in order to add and remove we create a new list that is mutable.
        }

        RecyclerView recyclerView = findViewById(R.id.allList);

        // this block of code sets the RecyclerView's LayoutManager to the LinearLayoutManager,
        // which simulates a list view with data loaded from a array of values
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        MyRecyclerViewAdapter adapter = new MyRecyclerViewAdapter(this, allMeds);//populate the recycler with the values in the all meds list

        adapter.setClickListener(addALL.this);//A ClickListener is one on the methods that will be implemented. Can be said that When the user appears to be interest and clicks on the UI item we will respond
        recyclerView.setAdapter(adapter);
        // A drag mask of 0 disables moving, and swiping either way is allowed.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {//swiping left or right removes an item
            @Override
            public boolean onMove(RecyclerView recyclerView,                                  RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // used for up and down movements, as this app has a list this feature is not implemented
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {//on swiped will be called when user swipes items out the list or a grid
                // This can be NO_POSITION (-1) during a layout change. Then remove throws, the
                // exception is swallowed, and the refresh brings the row back.
                int swipedPosition = viewHolder.getAdapterPosition();//gets the index of the view holder, this value refervs to the items position in the arraylist
                try {
                    // remove(int) removes by index, not by value.
                    allMeds.remove(swipedPosition);
                } catch (Exception e) {

                }
                adapter.notifyDataSetChanged();

            }
        });
        itemTouchHelper.attachToRecyclerView(recyclerView);

        TextView save = findViewById(R.id.saveText);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        add.setOnClickListener(new View.OnClickListener() {//add on click to the button so that when it is clicked we can add..med to the listview
            @Override
            public void onClick(View v) {

                // Only an exactly empty field is ignored. Spaces-only names and duplicates are
                // added.
                if (medName.getText().toString().equals("")) {//we check that the user hasnt clicke the button while the text field is empty
                    //Nothing Happens
                } else {//if its not add the med name to the designated array
                    allMeds.add(medName.getText().toString());
                    adapter.notifyDataSetChanged();
                    medName.setText("");//this clears the edittext
                }
            }
        });
        medName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override

            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                //users don't need a button to click to add. When focussed on editetext if the user presses the keyboars action select of next it can also cause the same actions as above
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (medName.getText().toString().equals("")) {
                        //Nothing Happens
                    } else {
                        allMeds.add(medName.getText().toString());
                        adapter.notifyDataSetChanged();
                        medName.setText("");
                    }
                    handled = true;
                }
                return handled;
            }
        });
    }
    /**
     * Replaces the whole "medlist" entry with the list as a JSON array. An empty list is stored as
     * "[]", so the key exists and MainActivity treats medications as present.
     */
    public void save()
    {
        SharedPreferences settings = getApplicationContext().getSharedPreferences("Lists", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        Gson gson = new Gson();//The gson is ued to convert an array of string to a smaller string that can represent an array if taken apart again. This is used over a more complicated JSON structure as this is a simple list
        String allTheMeds = gson.toJson(allMeds);
        editor.putString("medlist", allTheMeds);//puts the string of all the meds alone with a key in memory
        // commit writes synchronously, so the data is stored before MainActivity's onResume reads
        // it.
        editor.commit();
        finish();
    }
    @Override
    public void onItemClick(View view, int position) {
        //code doesnt do anything here
    }

}
