/*
 * Lets a user view and edit their bank and payment fields and check whether a payout request is
 * allowed. onCreate reads idUser and the coin balance text from the Intent. get binds the views
 * and creates the queue, set shows the balance, and getDataPayment fills the form from the server.
 * get must run before set and before any request, since set reads tvCoin and both network methods
 * use the queue get creates. setDataPayment collects the six fields and passes them to
 * sendDataPayment, which shows the server's reply as a toast.
 */
package lotus.lotus;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class misPagos extends AppCompatActivity {

    private static final String TAG ="EVENTOS";
    private RequestQueue requestqueue;
    private EditText etCedula,etPago,etNumeroCuenta,etBanco,etTelefono,etTipocuenta;
    private TextView tvCoin,tvStatus;
    /**
     * coin stays text; solicitarPagos rewrites it with a dot decimal separator before parsing.
     */
    private String idUser,coin;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mis_pagos);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        idUser=getIntent().getStringExtra("idUser");
        coin=getIntent().getStringExtra("coin");
        get();
        set();
        // Runs after get, which created requestqueue; adding to it earlier would hit a null field.
        getDataPayment(idUser);
    }

    /**
     * Looks up every form view and creates the Volley queue; every other method relies on both.
     */
    public void get()
    {
        tvCoin=(TextView) findViewById(R.id.tvCoin);
        requestqueue= Volley.newRequestQueue(this);


        etCedula=(EditText)findViewById(R.id.etCedula);
        etPago=(EditText)findViewById(R.id.etFormaPago);
        etTelefono=(EditText)findViewById(R.id.etCelular);
        etNumeroCuenta=(EditText)findViewById(R.id.etNumeroCuenta);
        etBanco=(EditText)findViewById(R.id.etBanco);
        etTipocuenta=(EditText)findViewById(R.id.etCuenta);

        tvStatus=(TextView)findViewById(R.id.tvStatus);

    }
    public void set()
    {
        // Shows coin exactly as received, before solicitarPagos normalises it.
        tvCoin.setText("Tus Coin actual: "+coin);
    }

    public void irAtras(View v)
    {
        onBackPressed();
    }
    /**
     * Only checks the balance and never sends a request. For example, "1234,5" becomes "1234.5"
     * and parses to 1234.5. Below 500 the toast says the balance is too low; at 500 or more it
     * says a subscription is needed. Text that is still not a number makes parseDouble throw
     * NumberFormatException.
     */
    public void solicitarPagos(View v)
    {
        // The result is written back to the field, so later calls already see the dot form and the
        // replace has no further effect.
        coin=coin.replace(',', '.');
        double Coin=Double.parseDouble(coin);
        Log.w(TAG,"tus coin:"+coin);
        if(Coin<500)
        {
            Toast.makeText(this,"No tiene suficientes coin para realizar solicitud", Toast.LENGTH_LONG).show();
        }else {
            Toast.makeText(this,"Debes tener un suscripcion para cobrar tu dinero.", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * GETs with idUser appended to the query string. Each pass overwrites the same views, so with
     * several elements the last one wins, and with none the form stays as laid out.
     */
    public void getDataPayment(final String idUser)
    {
        Log.w(TAG,"Cargando datos perfil para pagos");
        String URL="https://backend.example/app/misPagos/datosPagosPerfil.php?idUser="+idUser;
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(URL, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.w(TAG,"Se tiene Respuesta");
                try {

                    for(int i=0;i<response.length();i++){
                        JSONObject jsonObject = response.getJSONObject(i);
                        // The value is discarded, but a missing id key still throws here, and the
                        // outer catch ends the loop before that element sets any field.
                        jsonObject.getString("id");

                        etCedula.setText(jsonObject.getString("identificationCard"));
                        etPago.setText(jsonObject.getString("wayToPay"));
                        etTelefono.setText(jsonObject.getString("phone"));
                        etNumeroCuenta.setText(jsonObject.getString("accountNumber"));
                        etBanco.setText(jsonObject.getString("bank"));
                        etTipocuenta.setText(jsonObject.getString("accountType"));
                        tvStatus.setText(jsonObject.getString("status"));
                        // Only the exact text "true" after trimming counts as verified and turns
                        // the label green. The raw status set just above is always replaced by one
                        // of the two words.
                        if(jsonObject.getString("status").trim().equals("true")) {
                            tvStatus.setTextColor(Color.GREEN);
                            tvStatus.setText("VERIFICADO");
                        }else {
                            tvStatus.setText("SIN VERIFICAR");
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only logged; the form keeps what it showed.
                Log.e(TAG,"Error:"+error);

            }
        });

        requestqueue.add(jsonArrayRequest);

    }

    /**
     * Reads the six fields as typed, with no checks, and sends them with idUser.
     */
    public void setDataPayment(View v)
    {

        String cedula=etCedula.getText().toString();
        String formaPago=etPago.getText().toString();
        String telefono=etTelefono.getText().toString();
        String numeroCuenta=etNumeroCuenta.getText().toString();
        String banco=etBanco.getText().toString();
        String tipoCuenta=etTipocuenta.getText().toString();

        sendDataPayment(idUser,cedula,formaPago,telefono,numeroCuenta,banco,tipoCuenta);

    }


    /**
     * The user id goes under the lowercase key iduser, while the others use their local names. A
     * success shows the server's raw body as the toast text; a failure logs the error and shows a
     * connection toast.
     */
    public void sendDataPayment(final String idUser, final String cedula, final String formaPago, final String telefono, final String numeroCuenta, final String banco, final String tipoCuenta)
    {


        Log.w(TAG,"se enviar datos para guardar");
        String URL="https://backend.example/app/misPagos/setDatosPagosPerfil.php";
        StringRequest stringRequest=new StringRequest(Request.Method.POST,URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Toast.makeText(misPagos.this,response, Toast.LENGTH_LONG).show();
                        Log.w(TAG,response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG,"error:"+error);
                Toast.makeText(misPagos.this,"Verificar tu Conexion internet", Toast.LENGTH_LONG).show();

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this while building the body; the values are the final parameters
                // captured when sendDataPayment ran.
                Map<String, String> map=new HashMap<>();
                map.put("iduser",idUser);
                map.put("cedula",cedula);
                map.put("formaPago",formaPago);
                map.put("telefono",telefono);
                map.put("numeroCuenta",numeroCuenta);
                map.put("banco",banco);
                map.put("tipoCuenta",tipoCuenta);
                return  map;
            }
        };
        requestqueue.add(stringRequest);

    }
}
