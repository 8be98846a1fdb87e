/*
 * Gathers the app's shared constants: a contact number, a newspaper id, the API base address, a
 * sign-in client id, and many key names. Each key's value is the same as its own name. Some are
 * used as preference keys and some as intent extra names. All are public static but not final, so
 * any class can reassign them while the app runs.
 */
package com.peldatix.waseetexpress.utils;

public class Waseet_Keys {




    public static String Contactnumber = "+97400000000";

    public static String Newspaper_ID = "46";

    /**
     * Ends in a slash, so endpoint names can be appended directly.
     */
    public static String ServerURL = "https://www.newspaper.example/API/";

    /**
     * From here on, the fields are names under which values are stored, not the values themselves.
     */
    public static String Language = "Language";

    public static String token_type = "token_type";

    public static String access_token = "access_token";


    public static String Firsttimelanguage = "Firsttimelanguage";


    public static String SelectedImage = "SelectedImage";

    public static String UserName = "UserName";
    public static String Email = "Email";
    public static String Password = "Password";

    public static String Isverify = "Isverify";

    public static String UserAvatar = "UserAvatar";

    public static String Provider = "Provider";

    public static String fbaccess_token = "fbaccess_token";
    public static String Social_Token = "Social_Token";

    public static String Fname = "Fname";
    public static String Lname = "Lname";




    public static String publishercontent = "publishercontent";
    public static String publisherfooter = "publisherfooter";
    public static String publishername = "publishername";
    public static String publisherprice = "publisherprice";
    public static String publishersize = "publishersize";
    public static String publishertitle = "publishertitle";
    public static String publisherid = "publisherid";
    public static String publishertype = "publishertype";
    public static String publisherimage = "publisherimage";
    public static String publisherpaymentstatus = "publisherpaymentstatus";
    public static String publishernewsstatus = "publishernewsstatus";
    public static String publisherdates = "publisherdates";

    public static String publishertitle_length = "publishertitle_length";
    public static String publishercontent_length = "publishercontent_length";

    public static String publisherfooter_length = "publisherfooter_length";
    public static String publisherimage_maxwidth = "publisherimage_maxwidth";
    public static String publisherimage_maxheight = "publisherimage_maxheight";



    public static String Islogin = "Islogin";


    public static String Google_Server_ClientID = "YOUR_GOOGLE_SERVER_CLIENT_ID.apps.googleusercontent.com";
    public static String googleid_token = "googleid_token";


    /**
     * MultiPhotoSelectActivity reads this as a boolean through AppController in onResume and
     * closes itself when it is true.
     */
    public static String Imageselected = "Imageselected";

    public static String ImageuploadedDone = "ImageuploadedDone";

    public static String ClassifiedArtID = "ClassifiedArtID";

    public static String ClassifiedID = "ClassifiedID";

    public static String ISsocialMedia = "ISsocialMedia";

    public static String Isverified = "Isverified";


    public static String LanguageID = "LanguageID";

    /**
     * This key and Imageheight are read as floats. MultiPhotoSelectActivity uses them as the
     * minimum width and height a picked image must reach.
     */
    public static String Imagewidth = "Imagewidth";

    public static String Imageheight = "Imageheight";


    /**
     * MultiPhotoSelectActivity reads, under this intent extra key, the name of the folder whose
     * images it shows.
     */
    public static String bundlekey = "bundlekey";
    public static String bundlekey2 = "bundlekey2";
    public static String bundlekey3 = "bundlekey3";
    public static String bundlekey4 = "bundlekey4";




}
