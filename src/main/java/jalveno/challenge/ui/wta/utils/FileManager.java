/*
 * Wraps Azure Blob Storage access for image files. Each public method gets a new container
 * reference from getContainer, built from a fixed connection string, and then uploads, lists,
 * downloads or checks a blob by name. Only UploadFile creates the container when it is missing.
 * Every call does blocking network I/O and throws Exception on failure, so on Android it has to
 * run off the main thread.
 */
package jalveno.challenge.ui.wta.utils;

import android.content.Context;

import com.microsoft.azure.storage.CloudStorageAccount;
import com.microsoft.azure.storage.blob.CloudBlobClient;
import com.microsoft.azure.storage.blob.CloudBlobContainer;
import com.microsoft.azure.storage.blob.CloudBlockBlob;
import com.microsoft.azure.storage.blob.ListBlobItem;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.LinkedList;

public class FileManager {

    /**
     * Must stay 26 letters long, because randomString picks indices with nextInt(26).
     */
    static final String validChars = "abcdefghijklmnopqrstuvwxyz";
    static SecureRandom rnd = new SecureRandom();

    /**
     * Parses the account and builds a client again on every call. Nothing is cached between
     * methods.
     */
    private static CloudBlobContainer getContainer(Context context, String containerName) throws Exception {
        CloudStorageAccount storageAccount = CloudStorageAccount.parse("DefaultEndpointsProtocol=https;AccountName=examplestorage;AccountKey=YOUR_ACCOUNT_KEY");
        // Create the blob client.
        CloudBlobClient blobClient = storageAccount.createCloudBlobClient();
        // Retrieve a reference to a container.
        return blobClient.getContainerReference(containerName);
    }

    /**
     * Uploads exactly length bytes from the stream as a block blob named fileName, replacing any
     * blob that already has that name. The content type is always set to image/jpeg, whatever the
     * bytes are. Returns the name unchanged.
     */
    public static String UploadFile(InputStream inputStream, int length, String fileName, Context context, String containerName) throws Exception {
        CloudBlobContainer container = getContainer(context, containerName);
        container.createIfNotExists();
        CloudBlockBlob blob = container.getBlockBlobReference(fileName);
        blob.getProperties().setContentType("image/jpeg");
        blob.upload(inputStream,length );
        return fileName;
    }

    public static String[] ListImages(Context context, String containerName) throws Exception {
        CloudBlobContainer container = getContainer(context, containerName);
        Iterable<ListBlobItem> blobs =  container.listBlobs();
        LinkedList<String> nameList = new LinkedList<String>();
        for(ListBlobItem blobItem : blobs) {
            // Each listed item is cast to CloudBlockBlob, so a virtual directory or another blob
            // type in the container makes this throw ClassCastException.
            nameList.add(((CloudBlockBlob) blobItem).getName());
        }
        // An empty container gives an empty array. Names stay in the order the service listed
        // them.
        String[] blobNames  = new String[nameList.size()];
        return nameList.toArray(blobNames);
    }


    /**
     * Writes the blob into outputStream only if it exists. A missing blob returns normally with
     * nothing written, so the caller can't tell it apart from an empty file.
     */
    public static void GetImage(String fileName, OutputStream outputStream, long fileSize, Context context, String containerName) throws Exception {
        CloudBlobContainer container = getContainer(context, containerName);
        CloudBlockBlob blob = container.getBlockBlobReference(fileName);
        if (blob.exists()) {
            blob.downloadAttributes();
            fileSize = blob.getProperties().getLength();
            blob.download(outputStream);
        }
    }

    /**
     * Costs one network round trip for the exists check and returns its result directly.
     */
    public static boolean existImage(String fileName, Context context, String containerName) throws Exception {
        CloudBlobContainer container = getContainer(context, containerName);
        CloudBlockBlob blob = container.getBlockBlobReference(fileName);
        if (blob.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds a lowercase string in which each letter is drawn uniformly from 26 by SecureRandom. A
     * length of 0 gives an empty string, and a length of 8 gives 26^8 = 208,827,064,576 possible
     * values.
     */
    static String randomString(int length) {
        StringBuilder result = new StringBuilder(length);
        for (int i = 0; i < length; i++ )
            result.append(validChars.charAt(rnd.nextInt(26)));
        return result.toString();
    }
}
