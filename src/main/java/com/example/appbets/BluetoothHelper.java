/*
 * Runs as an Activity that lets the user pick a paired Bluetooth device and opens an RFCOMM socket
 * to it. onCreate checks for an adapter, and checkBluetoothPermissions requests whatever is
 * missing; once all are granted, loadPairedDevices shows a list dialog. Tapping an entry starts
 * ConnectBluetoothTask, whose onPostExecute stores the socket and its output stream in the
 * Activity's fields on the main thread. Denied permissions or an empty paired list end in
 * showAlert, whose OK button finishes the Activity, and onDestroy closes any socket that was
 * stored.
 */
package com.example.appbets;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BluetoothHelper extends Activity {

    private static final String TAG = "BLK";
    /**
     * Request code matched in onRequestPermissionsResult; any value works as long as both sides
     * use the same one.
     */
    private static final int REQUEST_BLUETOOTH_PERMISSIONS = 100;

    private BluetoothAdapter bluetoothAdapter;
    private BluetoothSocket bluetoothSocket;
    private OutputStream outputStream;
    /**
     * Held as a field because the list's click listener is created before the dialog exists; the
     * listener reads this field at click time, by which point create has set it.
     */
    private AlertDialog alertDialog;  // Para fechar o diálogo após seleção

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: Inicializando BluetoothHelper");

        // getDefaultAdapter returns null on hardware without Bluetooth, and in that case the
        // Activity finishes without asking for permissions.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            Log.e(TAG, "Bluetooth não é suportado neste dispositivo");
            finish();
        } else {
            checkBluetoothPermissions();
        }
    }

    // Verificação de permissões Bluetooth
    private void checkBluetoothPermissions() {
        String[] permissions;

        // From Android 12 (API 31) the runtime BLUETOOTH_CONNECT and BLUETOOTH_SCAN permissions
        // take the place of BLUETOOTH and BLUETOOTH_ADMIN; both branches request the location
        // permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { // Android 12+
            permissions = new String[]{
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            };
        } else { // Android 11 ou inferior
            permissions = new String[]{
                    Manifest.permission.BLUETOOTH,
                    Manifest.permission.BLUETOOTH_ADMIN,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            };
        }

        List<String> permissionsNeeded = new ArrayList<>();

        // Only permissions not yet granted are requested, so a later visit with everything granted
        // goes straight to the device list.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(permission);
            }
        }

        if (!permissionsNeeded.isEmpty()) {
            Log.d(TAG, "Solicitando permissões Bluetooth");
            ActivityCompat.requestPermissions(this, permissionsNeeded.toArray(new String[0]), REQUEST_BLUETOOTH_PERMISSIONS);
        } else {
            Log.d(TAG, "Permissões Bluetooth já concedidas");
            loadPairedDevices();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_BLUETOOTH_PERMISSIONS) {
            // Starts true and flips on the first denial; an empty grantResults array, which
            // Android can deliver when the request is interrupted, leaves it true.
            boolean allPermissionsGranted = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }
            if (allPermissionsGranted) {
                Log.d(TAG, "Permissões Bluetooth aceitas");
                loadPairedDevices();
            } else {
                showAlert("Permissão Negada", "Você não concedeu permissão para conectar e enviar dados via Bluetooth. A funcionalidade não funcionará sem permissão.");
            }
        }
    }

    // Carregar dispositivos Bluetooth pareados e exibir em uma caixa de seleção
    private void loadPairedDevices() {
        // A null or empty set shows the no-devices alert instead of an empty list.
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        if (pairedDevices != null && !pairedDevices.isEmpty()) {
            // Copying the set into a list fixes one order, and deviceNames is filled in that same
            // order, so a tapped position indexes the matching device.
            final ArrayList<BluetoothDevice> devicesList = new ArrayList<>(pairedDevices);
            ArrayList<String> deviceNames = new ArrayList<>();
            for (BluetoothDevice device : devicesList) {
                deviceNames.add(device.getName() + "\n" + device.getAddress()); // Adiciona o nome e o endereço do dispositivo
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Dispositivos Pareados");

            // Criar uma ListView para exibir os dispositivos pareados
            ListView listView = new ListView(this);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, deviceNames);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    BluetoothDevice selectedDevice = devicesList.get(position);
                    connectToDevice(selectedDevice);
                    // The dialog closes right after the task is started, before the connection
                    // finishes, because connectToDevice returns immediately.
                    alertDialog.dismiss();  // Fecha o diálogo após a seleção
                }
            });

            builder.setView(listView);
            alertDialog = builder.create();
            alertDialog.show();
        } else {
            showAlert("Sem Dispositivos Pareados", "Nenhum dispositivo Bluetooth pareado encontrado.");
        }
    }

    // Conectar ao dispositivo Bluetooth selecionado
    private void connectToDevice(BluetoothDevice device) {
        // Connecting runs off the main thread because BluetoothSocket.connect blocks until it
        // succeeds or fails.
        new ConnectBluetoothTask().execute(device);
    }

    // Exibição de alertas
    private void showAlert(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Every alert from this class ends the Activity when OK is pressed.
                finish();
            }
        });
        builder.show();
    }

    // Tarefa de conexão Bluetooth em AsyncTask
    private class ConnectBluetoothTask extends AsyncTask<BluetoothDevice, Void, BluetoothSocket> {
        @Override
        protected BluetoothSocket doInBackground(BluetoothDevice... devices) {
            BluetoothSocket socket = null;
            try {
                // The socket is created with BluetoothService.SERIAL_UUID and returned only if
                // connect succeeds; otherwise null reaches onPostExecute.
                socket = devices[0].createRfcommSocketToServiceRecord(BluetoothService.SERIAL_UUID);
                socket.connect();
                Log.d(TAG, "Conectado ao dispositivo Bluetooth");
            } catch (IOException e) {
                Log.e(TAG, "Erro na conexão Bluetooth: " + e.getMessage());
                // Um socket que não conectou não deve ser tratado como conexão válida
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException closeException) {
                        Log.e(TAG, "Erro ao fechar o socket: " + closeException.getMessage());
                    }
                    socket = null;
                }
            }
            return socket;
        }

        @Override
        protected void onPostExecute(BluetoothSocket socket) {
            if (socket != null) {
                // Runs on the main thread, where onDestroy later reads these fields; the socket is
                // kept even if getOutputStream fails, so onDestroy still closes it.
                bluetoothSocket = socket;
                try {
                    outputStream = bluetoothSocket.getOutputStream();
                    Log.d(TAG, "OutputStream obtido do dispositivo Bluetooth");
                } catch (IOException e) {
                    Log.e(TAG, "Erro ao obter o OutputStream: " + e.getMessage());
                }
            } else {
                Log.e(TAG, "Falha na conexão Bluetooth");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the socket also closes its stream and frees the printer for other screens.
        if (bluetoothSocket != null) {
            try {
                // Only a socket that reached onPostExecute is closed here; when no device was
                // chosen or the connection failed, the field stays null.
                bluetoothSocket.close();
            } catch (IOException e) {
                Log.e(TAG, "Erro ao fechar o socket: " + e.getMessage());
            }
        }
    }
}
