/*
 * Shows a full-width dialog where the shopper picks one of three delivery modes: pickup at the
 * offices, delivery to a home address, or pickup at a bus terminal. A radio group switches which
 * input group is visible. onViewCreated looks up the views, fills the fields from SharedPref and
 * wires one continue button per mode. The address and terminal buttons validate their fields and
 * save the typed values back to SharedPref; only when every check passes do they hand the mode
 * string to the hosting Carrito through ContinueMP and close. The shared fields sinErrores and
 * tipoEnvio are reset by each button before use.
 */
package com.belvizo.nutrirte;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class EnviosFragment extends DialogFragment {

    TextInputLayout ProvinciaTerminalWrapper, CiudadTerminalWrapper, TerminalWrapper;
    TextInputLayout dirWrapper, ciudadWrapper, provinciaWrapper, cpWrapper;
    TextInputEditText inputDireccion, inputCiudad, inputProvincia, inputCP, inputCiudadTerminal, inputProvinciaTerminal, inputTerminal;
    LinearLayout grupoRetira, grupoTerminal, grupoDomicilio;
    RadioGroup radioGroup;
    /**
     * Set back to true at the start of every click and made false by any failed check, so one
     * click's result never carries into the next.
     */
    boolean sinErrores = true;
    /**
     * Overwritten with the mode string of whichever continue button is pressed, just before it is
     * passed to ContinueMP.
     */
    String tipoEnvio = "Retira en Oficinas";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_envios, container, false);
    }



    @Override
    public void onResume() {
        // Get existing layout params for the window
        ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();

        // Assign window properties to fill the parent
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // getAttributes returns a WindowManager.LayoutParams held here as the base type, so it is
        // cast back for setAttributes. Setting MATCH_PARENT makes the dialog span the screen width
        // instead of wrapping its content, and this is reapplied on every resume.
        getDialog().getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);

        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        /*
        COSAS DEL FRAGMENT
         */

        radioGroup = getView().findViewById(R.id.grupoRadioss);
        grupoRetira = getView().findViewById(R.id.grupoRetira);
        grupoDomicilio = getView().findViewById(R.id.grupoDomicilio);
        grupoTerminal = getView().findViewById(R.id.grupoTerminal);


        // The callback uses inputDireccion and inputCiudadTerminal, which are assigned further
        // down, so it relies on no check change firing before those lookups.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // These are separate ifs, but a given checkedId matches at most one of them, so
                // one group is shown and the other two are hidden.
                if (checkedId == R.id.radioOficinas) {
                    grupoRetira.setVisibility(View.VISIBLE);
                    grupoDomicilio.setVisibility(View.GONE);
                    grupoTerminal.setVisibility(View.GONE);
                    // Office pickup has no text fields, so the keyboard is hidden rather than
                    // focus being moved to an input.
                    hideSoftKeyBoard();
                }

                if (checkedId == R.id.radioDomicilio) {
                    grupoDomicilio.setVisibility(View.VISIBLE);
                    grupoRetira.setVisibility(View.GONE);
                    grupoTerminal.setVisibility(View.GONE);
                    // Focus goes to the first field of the newly shown group so the user can start
                    // typing right away.
                    inputDireccion.requestFocus();
                }

                if (checkedId == R.id.radioTerminal) {
                    grupoTerminal.setVisibility(View.VISIBLE);
                    grupoRetira.setVisibility(View.GONE);
                    grupoDomicilio.setVisibility(View.GONE);
                    inputCiudadTerminal.requestFocus();
                }
            }
        });

        dirWrapper = getView().findViewById(R.id.dirWrapper);
        ciudadWrapper = getView().findViewById(R.id.ciudadWrapper);
        provinciaWrapper = getView().findViewById(R.id.provinciaWrapper);
        cpWrapper = getView().findViewById(R.id.cpWrapper);
        CiudadTerminalWrapper = getView().findViewById(R.id.CiudadTerminalWrapper);
        ProvinciaTerminalWrapper = getView().findViewById(R.id.ProvinciaTerminalWrapper);
        TerminalWrapper = getView().findViewById(R.id.TerminalWrapper);


        inputDireccion = getView().findViewById(R.id.inputDireccion);
        inputCiudad = getView().findViewById(R.id.inputCiudad);
        inputProvincia = getView().findViewById(R.id.inputProvincia);
        inputCP = getView().findViewById(R.id.inputCP);
        inputCiudadTerminal = getView().findViewById(R.id.inputCiudadTerminal);
        inputProvinciaTerminal = getView().findViewById(R.id.inputProvinciaTerminal);
        inputTerminal = getView().findViewById(R.id.inputTerminal);


        if (SharedPref.readString("MI_CIUDAD", "") .equalsIgnoreCase("")) {
            inputCiudad.setText(SharedPref.readString("MI_CIUDAD", ""));
        } else {
            inputCiudad.setText(SharedPref.readString("MI_CIUDAD", ""));
        }

        // The terminal city falls back to the home city when none is stored: with BUS_CIUDAD empty
        // and MI_CIUDAD "Cordoba", the field shows "Cordoba".
        if (SharedPref.readString("BUS_CIUDAD", "") .equalsIgnoreCase("")) {
            inputCiudadTerminal.setText(SharedPref.readString("MI_CIUDAD", ""));
        } else {
            inputCiudadTerminal.setText(SharedPref.readString("BUS_CIUDAD", ""));
        }

        // A missing key reads as "", which leaves the field blank.
        inputDireccion.setText(SharedPref.readString("MI_DIRECCION", ""));
        inputProvincia.setText(SharedPref.readString("MI_PROVINCIA", ""));
        inputCP.setText(SharedPref.readString("MI_ZIP", ""));
        inputProvinciaTerminal.setText(SharedPref.readString("BUS_PROVINCIA", ""));
        inputTerminal.setText(SharedPref.readString("BUS_NOMBRE_TERMINAL", ""));

        /*
        BOTON PARA CONTINUAR A ENVIOS
         */
        LinearLayout linearContinuar = view.findViewById(R.id.goDomicilio);

        linearContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Errors from an earlier attempt are cleared first, so a field the user has fixed
                // loses its message.
                sinErrores = true;
                tipoEnvio = "ADomicilio";
                dirWrapper.setError(null);
                ciudadWrapper.setError(null);
                provinciaWrapper.setError(null);
                cpWrapper.setError(null);

                // Each field needs at least four characters: a postal code "123" (length 3) fails
                // and "1234" passes. All four checks run, so every short field shows its own error
                // at the same time.
                if (inputDireccion.getText().length() < 4) {
                    sinErrores = false;
                    dirWrapper.setError(getResources().getString(R.string.ship_error_direccion));
                }

                if (inputCiudad.getText().length() < 4) {
                    sinErrores = false;
                    ciudadWrapper.setError(getResources().getString(R.string.ship_error_ciudad));
                }

                if (inputProvincia.getText().length() < 4) {
                    sinErrores = false;
                    provinciaWrapper.setError(getResources().getString(R.string.ship_error_provincia));
                }

                if (inputCP.getText().length() < 4) {
                    sinErrores = false;
                    cpWrapper.setError(getResources().getString(R.string.ship_error_zip));
                }


                // Saved whether or not validation passed, so the next time the dialog opens the
                // fields come back as typed, including values that failed.
                SharedPref.writeString("MI_DIRECCION", inputDireccion.getText().toString());
                SharedPref.writeString("MI_CIUDAD", inputCiudad.getText().toString());
                SharedPref.writeString("MI_PROVINCIA", inputProvincia.getText().toString());
                SharedPref.writeString("MI_ZIP", inputCP.getText().toString());

                // The host activity must be a Carrito, or this cast throws ClassCastException.
                // dismiss comes after the hand-over, so the dialog stays open while any error is
                // shown.
                if (sinErrores) {
                    ((Carrito) getActivity()).ContinueMP(getView(), tipoEnvio);
                    dismiss();
                }
            }
        });

        LinearLayout linearContinuarTerminal = view.findViewById(R.id.goTerminal);

        linearContinuarTerminal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sinErrores = true;
                tipoEnvio = "RetiroEnTerminal";
                CiudadTerminalWrapper.setError(null);
                ProvinciaTerminalWrapper.setError(null);
                TerminalWrapper.setError(null);

                // The address form's four-character minimum applies here too: a terminal name like
                // "Sur" (length 3) is rejected.
                if (inputCiudadTerminal.getText().length() < 4) {
                    sinErrores = false;
                    CiudadTerminalWrapper.setError(getResources().getString(R.string.ship_error_ciudad));
                }

                if (inputProvinciaTerminal.getText().length() < 4) {
                    sinErrores = false;
                    ProvinciaTerminalWrapper.setError(getResources().getString(R.string.ship_error_provincia));
                }

                if (inputTerminal.getText().length() < 4) {
                    sinErrores = false;
                    TerminalWrapper.setError(getResources().getString(R.string.ship_error_terminal));
                }


                // Saved before the check; a stored BUS_CIUDAD then takes priority over the
                // MI_CIUDAD fallback the next time the dialog fills its fields.
                SharedPref.writeString("BUS_CIUDAD", inputCiudadTerminal.getText().toString());
                SharedPref.writeString("BUS_PROVINCIA", inputProvinciaTerminal.getText().toString());
                SharedPref.writeString("BUS_NOMBRE_TERMINAL", inputTerminal.getText().toString());

                if (sinErrores) {
                    ((Carrito) getActivity()).ContinueMP(getView(), tipoEnvio);
                    dismiss();
                }
            }
        });

        LinearLayout linearContinuarOficinas = view.findViewById(R.id.goRetiraOficinas);

        linearContinuarOficinas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Office pickup has no fields to validate, so the mode is passed on straight away.
                sinErrores= true;
                tipoEnvio = "RetiraEnOficinas";

                ((Carrito) getActivity()).ContinueMP(getView(), tipoEnvio);
                dismiss();
            }
        });



    }

    /**
     * Hides the keyboard using the window token of this fragment's view; HIDE_NOT_ALWAYS leaves it
     * up if it was forced open.
     */
    private void hideSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(getView().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        getActivity().getCurrentFocus();
    }
}
