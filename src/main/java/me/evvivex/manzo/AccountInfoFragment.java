/*
 * Shows and edits the signed-in user's account details, then sends the changes to the server.
 * newInstance must run first: it stores the User in a static field that onCreateView reads to fill
 * the form. Colours come from static strings on MainActivity. On submit, getUserValues rebuilds a
 * User from the form, the mobile number is checked for length, and a Retrofit editUser call runs
 * asynchronously while a progress dialog stays up. The date-of-birth TextView opens a
 * DatePickerDialog and shows the picked date, which getUserValues then reads back.
 */
package me.evvivex.manzo;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.Calendar;

import me.evvivex.manzo.models.User;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AccountInfoFragment extends Fragment {

    /**
     * Shared by every instance: newInstance sets it and each submit replaces it with the form
     * values, so a fragment created later sees the last edited data.
     */
    static User user;

    EditText fullNameEditText;
    EditText emailEditText;
    EditText passwordEditText;
    EditText newPasswordEditText;
    TextView dobSpinner;
    EditText phoneEditText;
    EditText extEditText;
    EditText mobileEditText;
    /**
     * Static, so the last picked date string outlives this fragment instance; the form itself
     * reads the date from dobSpinner, not from this field.
     */
    static String timeDate = "";
    /**
     * Filled with today's date on every click of the date field and used only as the picker's
     * starting selection.
     */
    int mYear, mMonth, mDay;

    /**
     * The user is kept in the static field rather than in fragment arguments, so onCreateView
     * relies on this having been called before the view is built.
     */
    public static AccountInfoFragment newInstance(User profileUser) {
        AccountInfoFragment fragment = new AccountInfoFragment();
        user = profileUser;
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_profile_accountinfo, container, false);

        fullNameEditText = (EditText)view.findViewById(R.id.full_name_edit_text);
        emailEditText = (EditText)view.findViewById(R.id.email_edit_text);
        passwordEditText = (EditText)view.findViewById(R.id.password2_edit_text);
        newPasswordEditText = (EditText)view.findViewById(R.id.new_password_edit_text);
        dobSpinner = (TextView)view.findViewById(R.id.dateofbirth_text_view);
        phoneEditText = (EditText)view.findViewById(R.id.phone_edit_text);
        extEditText = (EditText)view.findViewById(R.id.ext_edit_text);
        mobileEditText = (EditText)view.findViewById(R.id.mobile_edit_text);


        // Color.parseColor throws IllegalArgumentException if the MainActivity colour string
        // cannot be parsed, so every colour string must be a valid colour.
        fullNameEditText.setTextColor(Color.parseColor(MainActivity.profileTextColor));
        emailEditText.setTextColor(Color.parseColor(MainActivity.profileTextColor));
        passwordEditText.setTextColor(Color.parseColor(MainActivity.profileTextColor));
        newPasswordEditText.setTextColor(Color.parseColor(MainActivity.profileTextColor));
        dobSpinner.setTextColor(Color.parseColor(MainActivity.profileTextColor));
        phoneEditText.setTextColor(Color.parseColor(MainActivity.profileTextColor));
        extEditText.setTextColor(Color.parseColor(MainActivity.profileTextColor));
        mobileEditText.setTextColor(Color.parseColor(MainActivity.profileTextColor));

        // These label views are only looked up so they can take the label colour; their text is
        // never read.
        EditText lblname = (EditText) view.findViewById(R.id.lblname);
        EditText lblemail = (EditText) view.findViewById(R.id.lblemail);
        EditText lblpassword = (EditText) view.findViewById(R.id.lblpassword);
        EditText lblnew = (EditText) view.findViewById(R.id.lblnew);
        TextView lbldate = (TextView) view.findViewById(R.id.lbldate);
        EditText lblphone = (EditText) view.findViewById(R.id.lblphone);
        EditText lblmobile = (EditText) view.findViewById(R.id.lblmobile);

        lblname.setTextColor(Color.parseColor(MainActivity.profileLabelColor));
        lblemail.setTextColor(Color.parseColor(MainActivity.profileLabelColor));
        lblpassword.setTextColor(Color.parseColor(MainActivity.profileLabelColor));
        lblnew.setTextColor(Color.parseColor(MainActivity.profileLabelColor));
        lbldate.setTextColor(Color.parseColor(MainActivity.profileLabelColor));
        lblphone.setTextColor(Color.parseColor(MainActivity.profileLabelColor));
        lblmobile.setTextColor(Color.parseColor(MainActivity.profileLabelColor));

        // The new-password field and the date field are not filled here; the date text is set
        // after the listeners are attached.
        fullNameEditText.setText(user.getFullName());
        emailEditText.setText(user.getEmail());
        passwordEditText.setText(user.getPassword());
        phoneEditText.setText(user.getPhone());
        mobileEditText.setText(user.getMobile());
        extEditText.setText(user.getExt());

        final TextView mSubmit = (TextView) view.findViewById(R.id.submit);
        mSubmit.setTextColor(Color.parseColor(MainActivity.buttonsTextColor));
        mSubmit.setBackgroundColor(Color.parseColor(MainActivity.buttonsBgColor));
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens before validation, so each path below must dismiss it.
                final ProgressDialog progress = ProgressDialog.show(getActivity(), MainActivity.appName, "", true);
                progress.setContentView(R.layout.progress_bar);

                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(MainActivity.serverUrl)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();

                // Replaces the static user, so from here on user holds the form values and not the
                // values the fragment was opened with.
                user = getUserValues();

                // A mobile number under 7 characters stops the submit before any request is sent;
                // for example "12345" has length 5, so the poplang[20] toast is shown.
                if (user.getMobile().length() < 7) {

                    progress.dismiss();
                    Toast.makeText(getActivity(), MainActivity.poplang[20], Toast.LENGTH_LONG).show();

                } else {

                    Log.e("User", user.getPhone());

                    ZWZService zwzService = retrofit.create(ZWZService.class);
                    // The new password goes in as typed, so an empty field sends an empty string;
                    // the last six parameters are always sent empty.
                    Call<ResponseBody> req = zwzService.editUser(MainActivity.userId.toString(), user.getFullName() , user.getPhone() , user.getEmail(), user.getNewPassword(), user.getDateOfBirth(), user.getMobile(), user.getExt(), "", "", "", "", "", "");
                    req.enqueue(new Callback<ResponseBody>() {

                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                            try {
                                // A non-2xx response becomes "error", which never equals
                                // "success", so it shows the poplang[44] toast; trim lets a body
                                // such as "success\n" still count as success.
                                final String responseText = response.isSuccessful() ? response.body().string() : "error";
                                Log.e("FAILED TO CONNECT", responseText);

                                if (responseText.trim().equals("success")) Toast.makeText(getActivity(), MainActivity.poplang[34], Toast.LENGTH_SHORT).show();
                                else Toast.makeText(getActivity(), MainActivity.poplang[44], Toast.LENGTH_SHORT).show();

                                progress.dismiss();

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            Log.e("FAILED TO CONNECT", t.toString());
                            progress.dismiss();
                        }
                    });

                }
            }
        });

        // Shows the stored date of birth until a new date is picked; whatever text is here is what
        // getUserValues sends.
        dobSpinner.setText(user.getDateOfBirth());
        dobSpinner.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The picker always opens at today's date, not at the date of birth shown in the
                // field.
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),R.style.DialogTheme,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // Stored as day-month-year, month shifted from zero-based
                                timeDate = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                                dobSpinner.setText(timeDate);
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();

            }

        });

        return view;
    }

    /**
     * Builds a new User from the form fields alone, and sets no id. The password falls back to the
     * current-password field when the new-password field is empty: with new "" and current "abc",
     * password is "abc" and newPassword is "".
     */
    public User getUserValues() {

        User u = new User();

        u.setFullName(fullNameEditText.getText().toString());
        u.setEmail(emailEditText.getText().toString());
        u.setPassword(newPasswordEditText.getText().length() > 0 ? newPasswordEditText.getText().toString() : passwordEditText.getText().toString());
        u.setNewPassword(newPasswordEditText.getText().toString());
        u.setDateOfBirth(dobSpinner.getText().toString());
        u.setPhone(phoneEditText.getText().toString());
        u.setExt(extEditText.getText().toString());
        u.setMobile(mobileEditText.getText().toString());

        return u;
    }



}
