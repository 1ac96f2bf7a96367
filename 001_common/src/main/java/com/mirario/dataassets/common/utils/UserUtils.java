/*
 * Reads the logged-in user from UserContext and pulls the user id, role ids and permission codes
 * out of that user's attribute map. The id, role and permission lookups catch failures and fall
 * back to an empty string or to the list gathered so far.
 */
package com.mirario.dataassets.common.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mirario.dataassets.common.user.User;
import com.mirario.dataassets.common.user.UserContext;

import java.util.ArrayList;
import java.util.List;

/**
 *用户信息工具类
 */
public class UserUtils {

    public static final String GET_ROLE_REQUEST_URL = "/user/roles?username=";

    /**
     * 获取当前登录用户
     */
    public static String getCurrentUsername() {
        return UserContext.getUsername();
    }

    /**
     * 获取当前用户id
     */

    public static String getCurrentUserId() {
        User user = UserContext.getUser();
        try {
            if (user == null) {
                return "";
            }else {
                // A missing userId yields null, while a non-String value makes the cast throw, so
                // an empty string is returned.
                return (String)user.getAttributes().get("userId");
            }
        }catch (Exception e){
            return "";
        }

    }

    /**
     * 获取当前用户角色id列表
     */
    public static List<String> getRoleList() {
        List<String> roleIdList = new ArrayList<>();
        try {
            User user = UserContext.getUser();
            if (user != null) {
                Object obj = user.getAttributes().get("roles");
                // Roles are read only when stored as a fastjson JSONArray; any other list type
                // gives an empty result.
                if (obj != null && obj instanceof JSONArray) {
                    JSONArray roles = (JSONArray) obj;
                    // If an item is not a JSONObject, the cast throws midway and the ids added
                    // before it are still returned.
                    roles.forEach(roleItem-> {
                        JSONObject role = (JSONObject) roleItem;
                        roleIdList.add(role.getString("id"));
                    } );
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return roleIdList;
    }

    /**
     * 获取当前用户权限编码列表
     */
    public static List<String> getPermissionList() {
        List<String> permissionIdList = new ArrayList<>();
        try {
            User user = UserContext.getUser();
            if (user != null) {
                Object obj = user.getAttributes().get("permissions");
                if (obj != null && obj instanceof JSONArray) {
                    JSONArray permissions = (JSONArray) obj;
                    // Collects each permission's code field rather than its id; an entry without a
                    // code adds null to the list.
                    permissions.forEach(permissionItem-> {
                        JSONObject permission = (JSONObject) permissionItem;
                        permissionIdList.add( permission.getString("code"));
                    } );
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return permissionIdList;
    }
}
