/*
 * Declares the HTTP calls this app makes to its server as a Retrofit interface. Retrofit.create
 * turns it into a proxy, as goRegister does with MainActivity.serverUrl as the base URL. Every
 * path is relative to that base and shares the same index.php query, and the layout value selects
 * the server operation. @Query values are appended to the URL, while @Field values go into a
 * form-encoded body; that is why every method using them also carries @FormUrlEncoded. Calls typed
 * with a model class are decoded from JSON by the Gson converter added to the builder, and
 * ResponseBody calls hand back raw text for the caller to read.
 */
package me.evvivex.manzo;

import me.evvivex.manzo.models.Addresses;
import me.evvivex.manzo.models.Branches;
import me.evvivex.manzo.models.Categories;
import me.evvivex.manzo.models.Cities;
import me.evvivex.manzo.models.ModCats;
import me.evvivex.manzo.models.Notifications;
import me.evvivex.manzo.models.OrderProducts;
import me.evvivex.manzo.models.Orders;
import me.evvivex.manzo.models.Products;
import me.evvivex.manzo.models.Regions;
import me.evvivex.manzo.models.User;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ZWZService {

    @GET("index.php?option=com_helloworld&view=zwz&format=raw&layout=mgetuserj")
    Call<User> getUsers(@Query("uid") Integer uid);

    /**
     * Categories and cities are both filtered by rid, which is passed as a string.
     */
    @GET("index.php?option=com_helloworld&view=zwz&format=raw&layout=mgetcatsj")
    Call<Categories> getCategories(@Query("rid") String rid);

    @GET("index.php?option=com_helloworld&view=zwz&format=raw&layout=mgetcitiesj")
    Call<Cities> getCities(@Query("rid") String rid);

    @GET("index.php?option=com_helloworld&view=zwz&format=raw&layout=mgetallmodcat")
    Call<ModCats> getModCats();

    /**
     * The path already ends in an empty cid=, and Retrofit appends the cid and rid arguments after
     * it. So cid 7 and rid "2" give ...layout=mgetproductsj&cid=&cid=7&rid=2.
     */
    @GET("index.php?option=com_helloworld&view=zwz&format=raw&layout=mgetproductsj&cid=")
    Call<Products> getProducts(@Query("cid") Integer cid, @Query("rid") String rid);

    /**
     * Uses the same layout as getModItemsWithFavorites. This variant sends only pid and an Integer
     * cid and returns the raw body.
     */
    @GET("index.php?option=com_helloworld&view=zwz&format=raw&layout=mgetmoditems")
    Call<ResponseBody> getModItems(@Query("pid") Integer pid, @Query("cid") Integer cid);

    /**
     * Adds uid and takes cid as a string; for example, pid 3, uid 9 and cid "4" give
     * &pid=3&uid=9&cid=4.
     */
    @GET("index.php?option=com_helloworld&view=zwz&format=raw&layout=mgetmoditems")
    Call<ResponseBody> getModItemsWithFavorites(@Query("pid") Integer pid, @Query("uid") Integer uid, @Query("cid") String cid);

    @GET("index.php?option=com_helloworld&view=zwz&format=raw&layout=mgetfavsj")
    Call<Products> getFavorites(@Query("uid") Integer uid);

    /**
     * Sends the voucher code with the user id and language in the URL and returns the raw reply.
     */
    @GET("index.php?option=com_helloworld&view=zwz&format=raw&layout=mvalcoupon_type")
    Call<ResponseBody> checkVoucher(@Query("code") String code, @Query("uid") String uid, @Query("lang") String lang);

    @GET("index.php?option=com_helloworld&view=zwz&format=raw&layout=mgetregionsj")
    Call<Regions> getRegions(@Query("city") String city, @Query("rid") String rid);

    /**
     * Mixes both kinds of parameter: uid goes in the POST body and rid in the URL query.
     * getLocations below does the same.
     */
    @FormUrlEncoded
    @POST("index.php?option=com_helloworld&view=zwz&format=raw&layout=mgetbranchesj")
    Call<Branches> getBranches(@Field("uid") Integer uid, @Query("rid") String rid);

    @FormUrlEncoded
    @POST("index.php?option=com_helloworld&view=zwz&format=raw&layout=mgetaddressesj")
    Call<Addresses> getLocations(@Field("uid") Integer uid, @Query("rid") String rid);

    /**
     * The email argument is sent under the form name user, and the token and platform travel with
     * the credentials.
     */
    @FormUrlEncoded
    @POST("index.php?option=com_helloworld&view=zwz&format=raw&layout=mlogin")
    Call<ResponseBody> login(@Field("user") String email, @Field("pass") String pass, @Field("token") String token, @Field("platform") String platform);

    @GET("index.php?option=com_helloworld&view=zwz&format=raw&layout=mgetordersj")
    Call<Orders> getUserOrders(@Query("uid") Integer uid);

    /**
     * VerifyActivity.goRegister reads the reply body as the new user id. Email again goes under
     * the name user.
     */
    @FormUrlEncoded
    @POST("index.php?option=com_helloworld&view=zwz&format=raw&layout=mregister_new")
    Call<ResponseBody> register(@Field("name") String name, @Field("phone") String phone, @Field("user") String email, @Field("pass") String pass);

    /**
     * Takes the same 32 arguments as addOrderTemp and differs only in its layout, maddorder. Null
     * Integer, Double or String arguments are dropped from the form, while total, a primitive
     * double, is always sent.
     */
    @POST("index.php?option=com_helloworld&view=zwz&format=raw&layout=maddorder")
    @FormUrlEncoded
    Call<ResponseBody> addOrder(@Field("token") String token, @Field("uid") Integer uid, @Field("products") String products, @Field("custs") String custs, @Field("method") String method,
                                @Field("asap") Integer asap, @Field("scheduled") Integer scheduled, @Field("deliverydate") String deliverydate, @Field("deliverytime") String deliverytime,
                                @Field("optaddress") Integer optaddress, @Field("opttake") Integer opttake, @Field("total") double total,
                                @Field("ounique") String ounique, @Field("agent") String agent, @Field("thebell") Integer thebell, @Field("thecash") Integer thecash, @Field("thecredit") Integer thecredit,
                                @Field("thechange") Integer thechange, @Field("changeval") Integer changeval, @Field("lon") String lon, @Field("lat") String lat, @Field("building") String building,
                                @Field("floor") String floor, @Field("apt") String apt, @Field("lang") String lang, @Field("card") Integer card, @Field("couponval") Double couponval,
                                @Field("rid") String rid, @Field("cuult") Integer cuult, @Field("thecall") Integer thecall, @Field("tempid") String tempid, @Field("voucher") String voucher);

    /**
     * Field names and their order match addOrder one for one; only the maddtemp layout differs.
     */
    @POST("index.php?option=com_helloworld&view=zwz&format=raw&layout=maddtemp")
    @FormUrlEncoded
    Call<ResponseBody> addOrderTemp(@Field("token") String token, @Field("uid") Integer uid, @Field("products") String products, @Field("custs") String custs, @Field("method") String method,
                                @Field("asap") Integer asap, @Field("scheduled") Integer scheduled, @Field("deliverydate") String deliverydate, @Field("deliverytime") String deliverytime,
                                @Field("optaddress") Integer optaddress, @Field("opttake") Integer opttake, @Field("total") double total,
                                @Field("ounique") String ounique, @Field("agent") String agent, @Field("thebell") Integer thebell, @Field("thecash") Integer thecash, @Field("thecredit") Integer thecredit,
                                @Field("thechange") Integer thechange, @Field("changeval") Integer changeval, @Field("lon") String lon, @Field("lat") String lat, @Field("building") String building,
                                @Field("floor") String floor, @Field("apt") String apt, @Field("lang") String lang, @Field("card") Integer card, @Field("couponval") Double couponval,
                                @Field("rid") String rid, @Field("cuult") Integer cuult, @Field("thecall") Integer thecall, @Field("tempid") String tempid, @Field("voucher") String voucher);

    /**
     * Lists the products of one order, looked up by order id.
     */
    @GET("index.php?option=com_helloworld&view=zwz&format=raw&layout=mgetorderproducts")
    Call<OrderProducts> getOrderProducts(@Query("oid") Integer oid);

    /**
     * Here rid is a query parameter, not a field, and region is a string, while editAddress sends
     * region as an Integer.
     */
    @FormUrlEncoded
    @POST("index.php?option=com_helloworld&view=zwz&format=raw&layout=maddaddress")
    Call<ResponseBody> addAddress(@Field("uid") Integer uid, @Field("nickname") String nickname, @Field("building") String building,
                              @Field("city") String city, @Field("apt") String apt, @Field("full") String full, @Field("makani") String makani,
                              @Field("region") String region, @Query("rid") String rid);

    /**
     * Edits by address id rather than user id and has no rid parameter.
     */
    @FormUrlEncoded
    @POST("index.php?option=com_helloworld&view=zwz&format=raw&layout=meditaddress")
    Call<ResponseBody> editAddress(@Field("aid") Integer aid, @Field("nickname") String nickname, @Field("building") String building,
                               @Field("city") String city, @Field("apt") String apt, @Field("full") String full, @Field("makani") String makani, @Field("region") Integer region);

    /**
     * Deletes by address id alone.
     */
    @FormUrlEncoded
    @POST("index.php?option=com_helloworld&view=zwz&format=raw&layout=mdeleteaddress")
    Call<ResponseBody> deleteAddress(@Field("aid") Integer aid);

    /**
     * Sends uid as a string, unlike the Integer uid of most calls. Email goes under user, as in
     * login and register.
     */
    @FormUrlEncoded
    @POST("index.php?option=com_helloworld&view=zwz&format=raw&layout=mupdateuser")
    Call<ResponseBody> editUser(@Field("uid") String uid, @Field("name") String name, @Field("phone2") String phone2, @Field("user") String email, @Field("pass") String pass,
                                @Field("dob") String dob, @Field("phone") String phone, @Field("ext") String ext, @Field("address") String address, @Field("city") String city,
                                @Field("bld") String bld, @Field("floor") String floor, @Field("apt") String apt, @Field("makani") String makani);

    /**
     * Takes no parameters and returns raw text for the caller to parse; getAppVersion below works
     * the same way.
     */
    @GET("index.php?option=com_helloworld&view=zwz&format=raw&layout=mgetdefaultdiscount")
    Call<ResponseBody> getDefaultDiscount();

    @GET("index.php?option=com_helloworld&view=zwz&format=raw&layout=mappversionandroid2")
    Call<ResponseBody> getAppVersion();

    /**
     * Checks one product and user pair, with both ids passed as strings.
     */
    @GET("index.php?option=com_helloworld&view=zwz&format=raw&layout=mcheckfav")
    Call<ResponseBody> checkIfFavorite(@Query("uid") String uid, @Query("pid") String pid);

    /**
     * Posts to the maddfav layout and carries the custs string with the product and user ids.
     * removeCustomization posts to mremfav instead.
     */
    @FormUrlEncoded
    @POST("index.php?option=com_helloworld&view=zwz&format=raw&layout=maddfav")
    Call<ResponseBody> saveCustomization(@Field("pid") String pid, @Field("uid") String uid, @Field("custs") String custs);

    /**
     * Returns a Notifications model and takes no parameters.
     */
    @GET("index.php?option=com_helloworld&view=zwz&format=raw&layout=mgetnotificationsj")
    Call<Notifications> getNotifications();

    /**
     * Reads raw text for one product and user pair.
     */
    @GET("index.php?option=com_helloworld&view=zwz&format=raw&layout=mgetinst")
    Call<ResponseBody> getAdditionalInst(@Query("pid") String pid, @Query("uid") String uid);

    /**
     * The form names carry an e prefix, so ename receives the name argument. This layout name has
     * no m prefix.
     */
    @FormUrlEncoded
    @POST("index.php?option=com_helloworld&view=zwz&format=raw&layout=sendemail")
    Call<ResponseBody> contactUs(@Field("ename") String ename, @Field("ephone") String ephone, @Field("eemail") String eemail, @Field("emsg") String emsg, @Field("etype") String etype);

    /**
     * Posts nineteen string fields in one form. An argument passed as null is left out rather than
     * sent empty.
     */
    @FormUrlEncoded
    @POST("index.php?option=com_helloworld&view=zwz&format=raw&layout=submitcomment")
    Call<ResponseBody> sendComment(@Field("uid") String uid, @Field("oid") String oid, @Field("date") String date, @Field("time") String time, @Field("name") String name, @Field("ticket") String ticket, @Field("dob") String dob,
                               @Field("mobile") String mobile, @Field("nation") String nation, @Field("email") String email, @Field("method") String method, @Field("rgender") String rgender, @Field("type") String type,
                               @Field("rtime") String rtime, @Field("temp") String temp, @Field("taste") String taste, @Field("present") String present, @Field("driver") String driver, @Field("full") String full);

    @FormUrlEncoded
    @POST("index.php?option=com_helloworld&view=zwz&format=raw&layout=mremfav")
    Call<ResponseBody> removeCustomization(@Field("pid") String pid, @Field("uid") String uid);

    /**
     * Sends only the email address.
     */
    @FormUrlEncoded
    @POST("index.php?option=com_helloworld&view=zwz&format=raw&layout=mforgotpass")
    Call<ResponseBody> forgotPass(@Field("email") String email);

    /**
     * Sends a code together with the new password.
     */
    @FormUrlEncoded
    @POST("index.php?option=com_helloworld&view=zwz&format=raw&layout=mfinishforgot")
    Call<ResponseBody> newPass(@Field("code") String code, @Field("pass") String pass);

    /**
     * fbid goes in the URL, while token, platform and email go in the body.
     */
    @FormUrlEncoded
    @POST("index.php?option=com_helloworld&view=zwz&format=raw&layout=mcheckfb")
    Call<ResponseBody> fbLogin(@Query("fbid") String fbid, @Field("token") String token, @Field("platform") String platform, @Field("email") String email);

    /**
     * Unlike fbLogin, every value here, fbid included, is a form field.
     */
    @FormUrlEncoded
    @POST("index.php?option=com_helloworld&view=zwz&format=raw&layout=mregisterfb")
    Call<ResponseBody> fbRegister(@Field("fbid") String fbid, @Field("phone") String phone, @Field("name") String name, @Field("email") String email, @Field("token") String token, @Field("platform") String platform);

}
