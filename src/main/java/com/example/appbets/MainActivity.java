/*
 * Runs the login screen, which either sends the typed credentials to the server or enters without
 * any. logar builds a Vendedor holding login and senha and posts it through ApiService; a
 * successful answer sets TelaInicialActivity.LOGADO to true and opens the main screen with the
 * returned seller. Entering without login sets LOGADO to false and passes an empty Vendedor. Both
 * paths go through abrirTelaInicial, which closes this screen.
 */
package com.example.appbets;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import crud.Vendedor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ssl.SSLHelper;

/**
 * The launcher: a seller logs in, or enters without login to sell pre-registered tickets.
 */
public class MainActivity extends AppCompatActivity {
    private EditText emailEditText;
    private EditText passwordEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Runs before any request this screen makes.
        SSLHelper.trustSystemCertificates();

        emailEditText = findViewById(R.id.emailEditText);
        passwordEditText = findViewById(R.id.passwordEditText);
        Button loginButton = findViewById(R.id.loginButton);
        Button enterWithoutLoginButton = findViewById(R.id.enterWithoutLoginButton);

        loginButton.setOnClickListener(v -> logar());

        // Without login TelaInicialActivity loads the limits itself.
        enterWithoutLoginButton.setOnClickListener(v -> {
            // A static flag that TelaInicialActivity reads to tell the two kinds of entry apart;
            // it must be set before the activity starts.
            TelaInicialActivity.LOGADO = false;
            abrirTelaInicial(new Vendedor());
        });
    }

    private void logar() {
        // The login is trimmed but the password is not, so spaces typed in a password are kept and
        // sent.
        String login = emailEditText.getText().toString().trim();
        String senha = passwordEditText.getText().toString();
        // Nothing is sent while either field is blank.
        if (login.isEmpty() || senha.isEmpty()) {
            Toast.makeText(this, "Informe login e senha.", Toast.LENGTH_SHORT).show();
            return;
        }

        Vendedor vendedor = new Vendedor();
        vendedor.setLogin(login);
        vendedor.setSenha(senha);

        // getRetrofitInstance reuses one client unless the base URL property has changed since it
        // was built.
        ApiService apiService = RetrofitClient.getRetrofitInstance().create(ApiService.class);
        apiService.logar(vendedor).enqueue(new Callback<Vendedor>() {
            @Override
            public void onResponse(Call<Vendedor> call, Response<Vendedor> response) {
                // A 2xx answer with an empty body also counts as a failed login.
                if (response.isSuccessful() && response.body() != null) {
                    TelaInicialActivity.LOGADO = true;
                    abrirTelaInicial(response.body());
                } else {
                    Toast.makeText(MainActivity.this, "Login ou senha inválidos.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Vendedor> call, Throwable t) {
                Toast.makeText(MainActivity.this, "Falha na comunicação: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void abrirTelaInicial(Vendedor vendedor) {
        Intent intent = new Intent(this, TelaInicialActivity.class);
        // Vendedor is Serializable, which lets it travel in the Intent extra.
        intent.putExtra("vendedor", vendedor);
        startActivity(intent);
        // Finishing this screen keeps the Back button from returning to login.
        finish();
    }
}
