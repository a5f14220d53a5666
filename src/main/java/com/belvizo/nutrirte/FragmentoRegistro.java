/*
 * Registration screen that collects name, email, phone and city plus a country picked from a
 * spinner, checks them when the send button is pressed, and posts them as a form to the server
 * script through the shared Volley queue. The phone field is reformatted as the user types, using
 * the calling code chosen in the picker. Validation writes resumido (E.164 phone) and paisSelected
 * (ISO country), which getParams and goActive both read later. A reply with a positive count goes
 * to goActive, which saves the returned contact and the user's own data, changes the navigation
 * menu and opens FragmentoAccion; every failure ends in a toast.
 */
package com.belvizo.nutrirte;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.hbb20.CountryCodePicker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentoRegistro extends Fragment {

    /**
     * Tag set on every request this fragment sends, so onDestroyView can cancel all of them at
     * once.
     */
    public static final String TAG_QUE = "Datos";
    /**
     * Created just before each request is queued and cancelled in goActive when the reply or the
     * error arrives.
     */
    private ProgressDialog nDialog;
    /**
     * Assigned only when a request is sent, so until the first submit it stays null and
     * onDestroyView cancels nothing.
     */
    RequestQueue queue;

    TextInputLayout nameWrapper;
    String paisSelected;
    TextInputLayout emailWrapper;
    TextInputLayout phoneWrapper;
    TextInputLayout ciudadWrapper;
    View dummy;

    /**
     * Last parsed phone number, written both by the phone field's watcher and by the submit
     * handler.
     */
    Phonenumber.PhoneNumber NumberProto;
    public CountryCodePicker ccp;
    PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

    /**
     * Display names of countries for the spinner, filled and sorted in onViewCreated.
     */
    private ArrayList<String> countries;

    public TextInputEditText inputName;
    public TextInputEditText inputEmail;
    public TextInputEditText localPhone;
    public TextInputEditText inputCiudad;
    String recibido;
    /**
     * E.164 form of the phone number, set during validation and read by getParams and goActive;
     * stays empty until a number parses.
     */
    String resumido = "";

    /**
     * Returns false for null or empty input; otherwise the whole text must match Android's email
     * address pattern, so a partial match is not enough.
     */
    public final static boolean isValidEmail(CharSequence email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(email).matches();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Leaves a Crashlytics breadcrumb so crash reports show this screen was reached.
        FirebaseCrashlytics.getInstance().log("Registro");
        return inflater.inflate(R.layout.fragment_registro,container,false);
    }

    /**
     * Returns a two-letter lowercase country code from the SIM, or from the current network when
     * the SIM gives none and the phone is not CDMA; returns null when neither gives a two-letter
     * code or when any exception is thrown.
     */
    public static String getUserCountry(Context context) {
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountry = tm.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                return simCountry.toLowerCase(Locale.US);
            }
            else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // not a CDMA device
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    return networkCountry.toLowerCase(Locale.US);
                }
            }
        }
        catch (Exception e) { }
        return null;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nameWrapper = getView().findViewById(R.id.nameWrapper);
        emailWrapper = getView().findViewById(R.id.emailWrapper);
        phoneWrapper = getView().findViewById(R.id.phoneWrapper);
        ciudadWrapper = getView().findViewById(R.id.ciudadWrapper);
        inputName = getView().findViewById(R.id.inputName);
        inputEmail = getView().findViewById(R.id.inputEmail);
        localPhone = getView().findViewById(R.id.phone);
        inputCiudad = getView().findViewById(R.id.inputCiudad);
        dummy = getView().findViewById(R.id.dummy);
        ccp = getView().findViewById(R.id.ccp);
        // The phone picker starts on Argentina's calling code whatever country was detected for
        // the spinner.
        ccp.setDefaultCountryUsingNameCode("AR");
        localPhone.addTextChangedListener(new TextWatcher() {
            boolean isEditing;
            @Override
            public void afterTextChanged(Editable s) { }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Guard against re-entry: the setText below fires onTextChanged again, which would
                // otherwise recurse without end.
                if (isEditing) return;
                isEditing = true;
                String ccpx= ccp.getSelectedCountryCodeWithPlus();
                String phone=localPhone.getText().toString();
                if (localPhone.getText().length() > 0) {
                    try {
                        // The picker's +code is put in front, so the digits are read as an
                        // international number and the region name only acts as a default.
                        // Example: picker +54 and typed digits are parsed as an Argentine number
                        // and written back in national format.
                        NumberProto = phoneUtil.parse(ccpx + phone, ccp.getSelectedCountryNameCode());
                        localPhone.setText(phoneUtil.format(NumberProto, PhoneNumberUtil.PhoneNumberFormat.NATIONAL));
                        if (localPhone.getText().length() > 0) {
                            // Rewriting the text moves the cursor, so it is put back at the end to
                            // let typing continue.
                            int position = localPhone.getText().length();
                            localPhone.setSelection(position);
                        }
                        Log.d("Numero Internacional",phoneUtil.format(NumberProto, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)+" Resumido "+phoneUtil.format(NumberProto, PhoneNumberUtil.PhoneNumberFormat.E164));
                } catch (NumberParseException e) {
                    // Input that cannot be parsed yet, such as a few digits, is left as typed;
                    // only the exception is printed.
                    System.err.println("NumberParseException was thrown: " + e.toString());
                }
                }
                isEditing = false;
            }
        });
        // AQUI COMIENZA EL LISTADO DE PAISES
        String s = getUserCountry(getContext());
        // With no SIM or network country, the spinner falls back to Argentina.
        if (s == null)
            s = "AR";
        String userCountry = s.toUpperCase();
        Log.e("EL PAIS", userCountry);
        Locale[] locs = Locale.getAvailableLocales();
        // Build the list of country names for the spinner
        countries = new ArrayList<String>();
        String seleccionado ="";
        for (Locale loc : locs) {
            String lan = loc.getDisplayCountry();
            // Keeps locales with a two-letter country and a non-empty name, once per name, because
            // many locales share one country and give the same display name (every language
            // variant of a country does).
            if (lan.length() > 0 && !countries.contains(lan) && loc.getCountry().length() == 2) {
                countries.add(lan);
                // Remembers the display name of the detected country so its position can be found
                // after sorting.
                if (loc.getCountry().equals(userCountry)) {
                    seleccionado = lan;
                }
            }
        }
        // Sorting moves the entries, so the index of the detected country is looked up only
        // afterwards.
        Collections.sort(countries, String.CASE_INSENSITIVE_ORDER);
        // Stays 0, the first name alphabetically, when the detected country's name is not in the
        // list.
        int selectedCountry=0;
        for(int contar=0;contar<countries.size();contar++){
            String cuentas = countries.get(contar);
            if (cuentas.equals(seleccionado)){
                Log.e("ENCONTRO",cuentas+" id: "+contar);
                selectedCountry=contar;
            }
        }
        Spinner spinner = getView().findViewById(R.id.input_citizenship);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.my_spinner, countries);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(selectedCountry);
        TextInputEditText inputName = getView().findViewById(R.id.inputName);
        TextInputEditText inputEmail = getView().findViewById(R.id.inputEmail);
        TextInputEditText phone = getView().findViewById(R.id.phone);
        // Name, email and phone start empty each time the view is created; the city field is not
        // cleared here.
        inputName.setText("");
        inputEmail.setText("");
        phone.setText("");
        // AQUI TERMINA EL LISTADO DE PAISES
        Button goHelp = view.findViewById(R.id.goHelp);
        goHelp.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @TargetApi(24)
            @Override
            public void onClick(View v2) {
                FirebaseCrashlytics.getInstance().log("Registro (boton de ayuda)");
                AlertDialog.Builder adb = new AlertDialog.Builder(v2.getContext());
                // The fromHtml overload that takes flags exists from API 24 on; older devices use
                // the one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    adb.setMessage(Html.fromHtml(getResources().getString(R.string.msg_ayuda_registro_cnt),Html.FROM_HTML_MODE_LEGACY));
                } else {
                    adb.setMessage(Html.fromHtml(getResources().getString(R.string.msg_ayuda_registro_cnt)));
                }
                adb.setTitle(getResources().getString(R.string.msg_ayuda_registro_titulo));
                // The close button has an empty listener because the dialog dismisses itself on
                // any button press.
                adb.setCancelable(true).setNegativeButton(getResources().getString(R.string.msg_ayuda_cerrar), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                adb.create().show();
            }
        });
        // ANALIZA TODO
        Button goData = view.findViewById(R.id.goData);
        goData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                InputMethodManager inputManager = (InputMethodManager)
                        getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard for whichever view has focus, passing a null token when none
                // does, then moves focus to the dummy view so no field stays active.
                inputManager.hideSoftInputFromWindow((null == getActivity().getCurrentFocus()) ? null :
                                getActivity().getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                dummy.requestFocus();

            // Errors from an earlier attempt are cleared. Every check below runs even after one
            // fails, so each invalid field shows its own message at once.
            nameWrapper.setError(null);
            emailWrapper.setError(null);
            phoneWrapper.setError(null);
            ciudadWrapper.setError(null);
            boolean listo = true;
            Spinner spinner = getView().findViewById(R.id.input_citizenship);
            String recibido = spinner.getSelectedItem().toString();
            Log.e("Pais",recibido);
            Locale[] locs = Locale.getAvailableLocales();
            // Maps the chosen display name back to its ISO code by taking the first locale whose
            // country name matches; if none matches, paisSelected keeps its previous value.
            for(Locale loc : locs) {
                String lan = loc.getDisplayCountry();
                if (lan.length() > 0 && loc.getCountry().length() == 2 ) {
                    if (lan.equals(recibido)) {
                        paisSelected = loc.getCountry();
                        Log.e("El codigo de Pais es",paisSelected);
                        break;
                    }
                }
            }
            String ccpx= ccp.getSelectedCountryCodeWithPlus();
            String phone = localPhone.getText().toString();
            if (localPhone.getText().length() >0){
                try {
                    // Parsed the same way as in the watcher; resumido receives the E.164 form, a
                    // plus sign followed by the country code and national digits with no spaces.
                    NumberProto = phoneUtil.parse(ccpx + phone, ccp.getSelectedCountryNameCode());
                    String pruebas = phoneUtil.format(NumberProto, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
                    resumido = phoneUtil.format(NumberProto, PhoneNumberUtil.PhoneNumberFormat.E164);
                    PhoneNumberUtil.PhoneNumberType tipo = phoneUtil.getNumberType(NumberProto);
                    if (tipo.name() != "MOBILE" && tipo.name() != "FIXED_LINE" && tipo.name() != "FIXED_LINE_OR_MOBILE"){
                        phoneWrapper.setError(getResources().getString(R.string.error_mal_celular));
                        Log.e("ATENCION", getResources().getString(R.string.error_mal_celular));
                        listo = false;
                    } else {
                        Log.d("Celular Internacional", pruebas+" Resumido "+resumido);
                    }
                } catch (NumberParseException e) {
                    // Text that cannot be parsed as a number marks the phone field invalid.
                    phoneWrapper.setError(getResources().getString(R.string.error_celular_no_valido));
                    Log.e("ATENCION", getResources().getString(R.string.error_celular_no_valido));
                    System.err.println("NumberParseException was thrown: " + e.toString());
                    listo = false;
                }
            } else {
                // An empty phone field gets its own message.
                phoneWrapper.setError(getResources().getString(R.string.error_sin_celular));
                Log.e("ATENCION", getResources().getString(R.string.error_sin_celular));
                listo = false;
            }
            // An empty email gets its own message; only non-empty text is checked against the
            // pattern.
            if (inputEmail.getText().length() == 0) {
                emailWrapper.setError(getResources().getString(R.string.error_sin_email));
                Log.e("ATENCION", getResources().getString(R.string.error_sin_email));
                listo = false;
            } else if (! isValidEmail(inputEmail.getText().toString())) {
                emailWrapper.setError(getResources().getString(R.string.error_email_no_valido));
                Log.e("ATENCION", getResources().getString(R.string.error_email_no_valido));
                listo = false;
            }
            // Names shorter than four characters are rejected; only the length is checked.
            if (inputName.getText().length() < 4) {
                nameWrapper.setError(getResources().getString(R.string.error_nombre_no_valido));
                Log.e("ATENCION", getResources().getString(R.string.error_nombre_no_valido));
                listo = false;
            }
            // Cities shorter than three characters are rejected in the same way.
            if (inputCiudad.getText().length() < 3) {
                ciudadWrapper.setError(getResources().getString(R.string.error_ciudad_no_valido));
                Log.e("ATENCION", getResources().getString(R.string.error_ciudad_no_valido));
                listo = false;
            }
            if (SharedPref.read("token", "").equals("")) {
            }
            // The request is sent only when every check passed.
            if (listo){
                Log.e("LISTOS!","Nombre: "+inputName.getText()+" Email: "+inputEmail.getText()+" Celu: "+resumido+" Ciudad: "+inputCiudad.getText()+" Pais: "+paisSelected);
                queue = VolleySingleton.getInstance(v2.getContext()).getRequestQueue();
                String url = Global.SERVER_URL + "store_nutrirte.php";
                Log.e("URL DS",url);
                StringRequest stringRequest = new StringRequest(Request.Method.POST, url,new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("***** RESPONSE ***** : ", response);
                        String nom_Padre ="";
                        String tel_Padre ="";
                        String ema_Padre ="";
                        int code = 0;
                        try {
                            // The reply is also stored in the shared Global holder. A positive
                            // count means a match, and data is then an object with the contact's
                            // name, phone and email.
                            Global.objJSONRegistro = new JSONObject(response);
                            code = Global.objJSONRegistro.getInt("count");
                            if (code > 0){
                                JSONObject jsonResponse = Global.objJSONRegistro.getJSONObject("data");
                                Log.i("DATA DS", jsonResponse.get("nom_Padre").toString());
                                nom_Padre = jsonResponse.get("nom_Padre").toString();
                                tel_Padre = jsonResponse.get("tel_Padre").toString();
                                ema_Padre = jsonResponse.get("ema_Padre").toString();
                            } else {
                                // ERROR
                                nom_Padre = Global.objJSONRegistro.getString("data");
                                // With a count of zero or less, data is a text code; the two known
                                // codes become localized messages and any other text is shown as
                                // received.
                                if (nom_Padre.equals("ERRORLICENCIA")){
                                    nom_Padre = getResources().getString(R.string.error_licencia_no_valido);
                                }
                                if (nom_Padre.equals("LICENCIAINCORRECTA")){
                                    nom_Padre = getResources().getString(R.string.error_licencia_equivocada);
                                }
                            }
                        } catch (JSONException err) {
                            // Malformed JSON or a missing key ends as code 0, so goActive shows
                            // the message instead of moving on.
                            nom_Padre = getResources().getString(R.string.error_no_controlado)+" "+err.toString();
                            err.printStackTrace();
                            code = 0;
                        }
                        goActive(code,nom_Padre,tel_Padre,ema_Padre);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP failures take the same path as an error reply: code 0
                        // with a readable message.
                        goActive(0, mensajeDeError(getResources(), error),"","");
                    }
                })
                {
                    // Volley calls this when it builds the POST body, so the text fields are read
                    // when the request is sent; resumido and paisSelected come from the validation
                    // just done.
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("nombre",inputName.getText().toString());
                        params.put("email",inputEmail.getText().toString());
                        params.put("telefono",resumido);
                        params.put("ciudad",inputCiudad.getText().toString());
                        params.put("Pais",paisSelected);
                        // The stored token is sent as it is, empty when none was saved.
                        params.put("token", SharedPref.read("token", ""));
                        return params;
                    }
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("Content-Type", "application/x-www-form-urlencoded");
                        return headers;
                    }
                };
// Asignar Tag/Etiqueta
                stringRequest.setTag(TAG_QUE);
//Prevenir el caché
                stringRequest.setShouldCache(false);
//Enviar la petición al volley para que lo ejecute
                nDialog = new ProgressDialog(getView().getContext());
                nDialog.setMessage(getResources().getString(R.string.warn_loading_products));
                nDialog.setTitle(getResources().getString(R.string.warn_loading_title));
                nDialog.setIndeterminate(false);
                // Cancelling the dialog does not cancel the request, and goActive still runs when
                // the reply comes.
                nDialog.setCancelable(true);
                nDialog.show();
                try {
                    // The request runs on Volley's worker threads, and its listeners are called
                    // back on the main thread.
                    VolleySingleton.getInstance(v2.getContext()).addToRequestQueue(stringRequest);
                } catch(NullPointerException e){
                    Toast.makeText(getContext(),"VOLLEY :: "+e.toString(),Toast.LENGTH_LONG).show();
                }
            } // IF LISTO
            // Fin analisis
        }
        } );
    }

    /**
     * The text shown for a failed request, also used by Carrito.
     */
    public static String mensajeDeError(Resources resources, VolleyError error) {
        String message = "";
        // A null error, or one with no message, gets a fixed generic text instead of a
        // type-specific one.
        if (error != null && error.getMessage() != null) {
            // NoConnectionError is tested before NetworkError because Volley derives it from
            // NetworkError; the other order would hide the no-internet message.
            if (error instanceof NoConnectionError) {
                message = resources.getString(R.string.error_no_internet)+error.toString();
            } else if (error instanceof TimeoutError) {
                message = resources.getString(R.string.error_time_out)+error.toString();
            } else if (error instanceof AuthFailureError) {
                message = resources.getString(R.string.error_auth)+error.toString();
            } else if (error instanceof ServerError) {
                message = resources.getString(R.string.error_server)+error.toString();
            } else if (error instanceof NetworkError) {
                message = resources.getString(R.string.error_net)+error.toString();
            } else if (error instanceof ParseError) {
                message = resources.getString(R.string.error_parse)+error.toString();
            }
        } else {
            message = "Something went wrong";
        }
        // Empty when the error has a message but matches none of the listed types.
        return message;
    }

    /**
     * Requests carry TAG_QUE so they can all be cancelled together when the fragment's view is
     * destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (queue!=null){
            queue.cancelAll(TAG_QUE);
        }
    }

    public void goActive(int code,String nom_Padre, String tel_Padre, String ema_Padre ) {

        // Closes the progress dialog for both outcomes.
        nDialog.cancel();
        // Code 0 stands for any failure (error reply, bad JSON or network error), and nom_Padre
        // then carries the message to show.
        if (code == 0){
            Toast.makeText(getContext(),nom_Padre,Toast.LENGTH_LONG).show();
        } else {
            Log.e("RESPUESTA DS", "Codigo: " + code + " nom_Padre: " + nom_Padre);
            // Saves the matched contact and the user's own validated data, including the E.164
            // phone and ISO country, for later screens.
            SharedPref.write("PATRO", "XXXX");
            SharedPref.write("NOMBRE_PATRO", nom_Padre);
            SharedPref.write("TEL_PATRO", tel_Padre);
            SharedPref.write("EMAIL_PATRO", ema_Padre);
            SharedPref.write("MI_NOMBRE", inputName.getText().toString());
            SharedPref.write("MI_EMAIL", inputEmail.getText().toString());
            SharedPref.write("MI_TELEFONO", resumido);
            SharedPref.write("MI_CIUDAD", inputCiudad.getText().toString());
            SharedPref.write("MI_PAIS", paisSelected);
            // Acciones modifica el menu
            NavigationView navigationView = getActivity().findViewById(R.id.nav_view);
            Menu nav_Menu = navigationView.getMenu();
            nav_Menu.findItem(R.id.nav_mi_asesor).setVisible(true);
            nav_Menu.findItem(R.id.nav_registrarme).setVisible(false);
            // Fin acciones menu
            FragmentoAccion fragmentAccion = new FragmentoAccion();
            FragmentTransaction transactionAccion =
                    getFragmentManager().beginTransaction();
            // Replaces whatever fills the container and adds it to the back stack, so Back returns
            // to this form.
            transactionAccion.replace(R.id.fragment_container, fragmentAccion);
            transactionAccion.addToBackStack(null);
            // The answer may come while the app is in the background.
            transactionAccion.commitAllowingStateLoss();
        }
        // Logged for both outcomes, after any screen change.
        Log.e("RESPUESTA DS", "Codigo: " + code + " Texto: " + nom_Padre);
    }
}
