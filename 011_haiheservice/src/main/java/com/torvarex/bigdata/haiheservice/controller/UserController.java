/*
 * Serves the /user REST endpoints for managing accounts, logging in and changing passwords.
 * Account handlers build a new User from validated AccountParams. They check it against the
 * operator in the request attribute "user" (name clash, expiry, privilege subset, parent relation)
 * and then pass it to UserService. Login and getToken verify credentials, load privilege codes
 * onto the User and get a token from UserManager. The forget and modify password flows run their
 * numbered steps through PwdManager, and their /update endpoints write the new password after
 * their own checks. Each handler returns a CodeResult, and failures are named by message-source
 * keys.
 */
package com.torvarex.bigdata.haiheservice.controller;

import com.torvarex.bigdata.haiheservice.CodeResult;
import com.torvarex.bigdata.haiheservice.PwdManager;
import com.torvarex.bigdata.haiheservice.UserManager;
import com.torvarex.bigdata.haiheservice.annotation.AccountAddGroup;
import com.torvarex.bigdata.haiheservice.annotation.AccountUpdateGroup;
import com.torvarex.bigdata.haiheservice.annotation.LoginAuth;
import com.torvarex.bigdata.haiheservice.bean.LoginEvent;
import com.torvarex.bigdata.haiheservice.bean.MonitorTopic;
import com.torvarex.bigdata.haiheservice.bean.Privilege;
import com.torvarex.bigdata.haiheservice.bean.PrivilegeNode;
import com.torvarex.bigdata.haiheservice.bean.User;
import com.torvarex.bigdata.haiheservice.bean.UserSearchParams;
import com.torvarex.bigdata.haiheservice.i18n.MessageSource;
import com.torvarex.bigdata.haiheservice.pojo.AccountParams;
import com.torvarex.bigdata.haiheservice.service.EventService;
import com.torvarex.bigdata.haiheservice.service.MonitorTopicService;
import com.torvarex.bigdata.haiheservice.service.UserService;
import com.torvarex.bigdata.haiheservice.util.ContainsUtils;
import com.torvarex.bigdata.haiheservice.util.DateUtils;
import com.torvarex.bigdata.haiheservice.util.MD5;
import com.taobao.kelude.common.util.Md5Utils;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.validation.BindingResult;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/user")
public class UserController {

	private static Logger logger = LogManager.getLogger(UserController.class);

	@Autowired
	private UserService userService;

	@Autowired
	private UserManager userManager;

	@Autowired
	private MonitorTopicService monitorService;

	@Autowired
	private PwdManager pwdManager;

	@Autowired
	private EventService eventService;

	/**
	 * Initial password for each account created by addParentAccount and addChildAccount. Both the
	 * plain value and its MD5 hash are set on the new User.
	 */
	private final String DEFAULT_PWD = "12345";

	/**
	 * 添加一级账号
	 * 
	 * @param params
	 * @return
	 */
	@LoginAuth(privileges = "006001")
	@RequestMapping(value = "/parentAccount/add", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
	@ResponseBody
	public Object addParentAccount(
			@RequestBody @Validated({ AccountAddGroup.class,
					AccountAddGroup.ParentAdd.class }) AccountParams params,
			BindingResult result, HttpServletRequest request) {
		// Bean-validation errors for the AccountAddGroup and ParentAdd groups all collapse into
		// one params_error, with no field detail.
		if (result.hasErrors()) {
			return CodeResult.failedResultByMsgSource("params_error");
		}
		// Runs before anything else is built, so an existing account name stops the request early.
		// A non-null lookup result is the only duplicate test.
		User checkUser = userService.getUserByAccount(params.getName());
		if (checkUser != null) {
			return CodeResult.failedResultByMsgSource("account_exist");
		}
		User user = (User) request.getAttribute("user");
		if (!DateUtils.isDateAfter(params.getExpTime(), user.getExpTime())) {
			// 失效日期不能大于父账号
			return CodeResult.failedResultByMsgSource("expTime_over_parent");
		}
		User newUser = new User();
		newUser.setOrgName(params.getOrgName());
		newUser.setParentAccount(user.getUsername());
		if (!ContainsUtils.isSubset(user.getPrivileges(), params.getPrivileges())) {
			// 权限超出父账号
			return CodeResult.failedResultByMsgSource("privilege_over_parent");
		}
		// Copying into a HashSet drops repeated codes, so ["001","001","006001"] is stored as two
		// codes. The subset check above ran on the list as sent.
		HashSet<String> privileges = new HashSet<>(params.getPrivileges());
		newUser.setPrivileges(privileges);
		// The account type comes only from whether code 006001 is among the granted codes. A child
		// account created below is always EXTERNAL, whatever codes it gets.
		if (privileges.contains("006001")) {
			// 平台账号具有账号管理权限
			newUser.setType(User.UserType.INSIDE);
		} else {
			// 客户账号无账号权限
			newUser.setType(User.UserType.EXTERNAL);
		}
		newUser.setUsername(params.getName());
		newUser.setEmail(params.getEmail());
		newUser.setExpTime(params.getExpTime());
		newUser.setDefaultRegion(params.getDefaultRegion());
		newUser.setPassword(DEFAULT_PWD);
		newUser.setParentAccount(user.getUsername());
		newUser.setPublishUrl(params.getPublishUrl());
		newUser.setExportUrl(params.getExportUrl());
		// The hash is MD5 over the UTF-8 bytes of DEFAULT_PWD. UTF-8 is a charset every Java
		// runtime must support, so the catch branch is not reached in practice.
		try {
			newUser.setPasswordHash(new String(Md5Utils
					.encode(DEFAULT_PWD.getBytes("utf-8"))));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		newUser.setPhone(params.getPhone());
		newUser.setRegTime(new Date());
		newUser.setSource(User.Source.REGIST);
		newUser.setStatus(User.Status.AVAILABLE);
		// Nothing is persisted until every check above has passed, so an early return leaves no
		// partial account behind.
		userService.save(newUser);
		return CodeResult.successResult();
	}

	/**
	 * 添加二级账号
	 * 
	 * @return
	 */
	@LoginAuth(privileges = "006002")
	@RequestMapping(value = "/childAccount/add", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
	@ResponseBody
	public Object addChildAccount(
			@RequestBody @Validated(AccountAddGroup.class) AccountParams params,
			BindingResult result, HttpServletRequest request) {

		if (result.hasErrors()) {
			return CodeResult.failedResultByMsgSource("params_error");
		}
		// The name-clash check and the parent expiry check follow the same order as in
		// addParentAccount.
		User checkUser = userService.getUserByAccount(params.getName());
		if (checkUser != null) {
			return CodeResult.failedResultByMsgSource("account_exist");
		}
		User user = (User) request.getAttribute("user");
		if (!DateUtils.isDateAfter(params.getExpTime(), user.getExpTime())) {
			// 失效日期不能大于父账号
			return CodeResult.failedResultByMsgSource("expTime_over_parent");
		}
		User newUser = new User();
		newUser.setOrgName(params.getOrgName());
		newUser.setParentAccount(user.getUsername());
		// Unlike addParentAccount, the child's type is fixed here and does not depend on the
		// granted codes.
		newUser.setType(User.UserType.EXTERNAL);// 子账号只能是外部账号
		List<String> privileges = params.getPrivileges();
		// The subset check runs on the list exactly as sent, before the removal below. Asking for
		// a code the operator lacks fails even if that code would later be removed.
		if (!ContainsUtils.isSubset(user.getPrivileges(), privileges)) {
			return CodeResult.failedResultByMsgSource("privilege_over_parent");
		}
		// Codes 006002 and 006001 are passed to ContainsUtils.remove on the same list object
		// before the set is built. Whatever it strips is not copied into the child's privileges.
		ContainsUtils.remove(privileges, "006002", "006001");
		newUser.setPrivileges(new HashSet<>(privileges));
		newUser.setUsername(params.getName());
		newUser.setEmail(params.getEmail());
		// Export URL, publish URL and default region are copied from the operator rather than
		// taken from params.
		newUser.setExportUrl(user.getExportUrl());
		newUser.setPublishUrl(user.getPublishUrl());
		newUser.setExpTime(params.getExpTime());
		newUser.setPassword(DEFAULT_PWD);
		try {
			newUser.setPasswordHash(new String(Md5Utils
					.encode(DEFAULT_PWD.getBytes("utf-8"))));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		newUser.setPhone(params.getPhone());
		newUser.setRegTime(new Date());
		newUser.setSource(User.Source.REGIST);
		newUser.setStatus(User.Status.AVAILABLE);
		newUser.setDefaultRegion(user.getDefaultRegion());
		userService.save(newUser);
		return CodeResult.successResult(null, null);
	}

	/**
	 * 修改一级账号，二级账号
	 * 
	 * @return
	 */
	@LoginAuth(privileges = "006")
	@RequestMapping(value = "/account/update", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
	@ResponseBody
	public Object updateAccount(
			@RequestBody @Validated(AccountUpdateGroup.class) AccountParams params,
			BindingResult result, HttpServletRequest request) {

		if (result.hasErrors()) {
			return CodeResult.failedResultByMsgSource("params_error");
		}
		User operator = (User) request.getAttribute("user");
		Long userId = params.getId();
		// An operator may not change its own account. Objects.equals compares the two Long ids by
		// value, not by reference.
		if (Objects.equals(operator.getId(), userId))
			return CodeResult.failedResultByMsgSource("account_permission_denied");
		User user = userService.getUserById(userId);
		if (user == null) {
			return CodeResult.failedResultByMsgSource("account_not_exist");
		}
		// Only an account that UserService reports as lying under the operator may be updated. Any
		// other account gets account_permission_denied.
		if (userService
				.checkUserIsParent(operator.getUsername(), user.getUsername())) {
			User updateUser = new User();
			// Status is the only field this endpoint writes. If status is null, nothing is saved
			// and success is still returned.
			if (params.getStatus() != null) {
				updateUser.setStatus(params.getStatus());
				updateUser.setId(user.getId());
				updateUser.setUsername(user.getUsername());
				userService.update(updateUser);
			}
			return CodeResult.successResult();
		} else {
			return CodeResult.failedResultByMsgSource("account_permission_denied");
		}
	}

	/**
	 * 删除账号
	 * 
	 * @param params
	 * @param request
	 * @return
	 */
	@LoginAuth(privileges = "006")
	@RequestMapping(value = "/account/delete", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
	@ResponseBody
	public Object delAccount(@RequestBody Map<String, String> params,
			HttpServletRequest request) {
		// Long.valueOf throws for a missing or non-numeric "userId", and any such exception
		// becomes params_error.
		long userId = 0;
		try {
			userId = Long.valueOf(params.get("userId"));
		} catch (Exception e) {
			return CodeResult.failedResultByMsgSource("params_error");
		}
		User user = (User) request.getAttribute("user");
		// Deleting one's own account is refused before any lookup.
		if (user.getId() == userId)
			return CodeResult.failedResultByMsgSource("account_permission_denied");
		User deleteUser = userService.getUserById(userId);
		// An id with no stored account skips all checks and falls through to success.
		if (deleteUser != null) {
			if (userService.checkUserIsParent(user.getUsername(),
					deleteUser.getUsername())) {
				// An account with children is refused with account_has_active_child. Children must
				// be deleted first, bottom-up.
				if (userService.getChildrenCount(userId) > 0) {
					return CodeResult.failedResultByMsgSource("account_has_active_child");
				}
				userService.deleteUser(deleteUser);
			} else {
				return CodeResult.failedResultByMsgSource("account_permission_denied");
			}
		}
		return CodeResult.successResult();
	}

	/**
	 * 获取用户权限
	 * 
	 * @return
	 */
	@LoginAuth
	@RequestMapping(value = "/privilege/list", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
	@ResponseBody
	public Object privilegeList(HttpServletRequest request) {
		User user = (User) request.getAttribute("user");
		List<Privilege> privileges = userService.getPrivileges(user.getId());
		List<String> removeNodes = new LinkedList<>();
		// Builds a tree from flat privilege codes, keyed by code. Collectors.toMap throws
		// IllegalStateException if two privileges share a code.
		Map<String, PrivilegeNode> priMap = privileges
				.stream()
				.collect(
						Collectors.toMap(x -> x.getCode(),
								x -> new PrivilegeNode(x)));
		// The parent of a code is that code minus its last three characters. For example, "006001"
		// becomes "006", and "006001002" becomes "006001". Because nodes are shared objects,
		// deeper levels link up correctly in any iteration order.
		priMap.forEach((x, y) -> {
			String parentKey = x;
			// A code of three characters or fewer keeps itself as its parent key, so the lookup
			// finds its own node and the identity check below leaves it at the top level.
			if (parentKey.length() > 3) {
				parentKey = parentKey.substring(0, parentKey.length() - 3);
			}
			PrivilegeNode parentNode = priMap.get(parentKey);
			// A code whose parent code is absent from the map stays at the top level instead of
			// being dropped.
			if (parentNode != null && parentNode != y) {
				parentNode.addChildren(y);
				removeNodes.add(x);
			}
		});
		// Removal is deferred until after forEach, because changing a HashMap while forEach runs
		// over it throws ConcurrentModificationException.
		removeNodes.forEach(x -> {
			priMap.remove(x);
		});
		// Only root nodes remain in the map, and each carries its descendants through addChildren.
		return CodeResult.successResult(null, priMap.values());
	}

	/**
	 * 获取账号
	 * 
	 * @param params
	 * @param request
	 * @return
	 */
	@LoginAuth(privileges = "006")
	@RequestMapping(value = "/account/list", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
	@ResponseBody
	public Object getAccount(@RequestBody Map<String, String> params,
			HttpServletRequest request) {
		String name = params.get("name");
		User.Status status = null;
		// An empty status means no status filter. A non-numeric or unknown status value throws and
		// becomes params_error.
		if (!StringUtils.isEmpty(params.get("status")))
			try {
				status = User.Status.valueOfInt(Integer.valueOf(params
						.get("status")));
			} catch (Exception e) {
				return CodeResult.failedResultByMsgSource("params_error");
			}

		User user = (User) request.getAttribute("user");

		UserSearchParams searchParams = new UserSearchParams();
		searchParams.setStatus(status);
		searchParams.setName(name);
		// The search is always scoped to accounts whose parent account is the operator's username,
		// whatever name and status are sent.
		searchParams.setParentAccount(user.getUsername());
		List<User> users = userService.searchAccount(searchParams);
		return new CodeResult(CodeResult.Code.Success, users);
	}

	/**
	 * 获取区域
	 * 
	 * @return
	 */
	@RequestMapping(value = "/getRegion", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
	@ResponseBody
	public Object getRegion() {
		List<MonitorTopic> monitorTopics = monitorService.selectRegionTopics();
		// Maps each region topic id to its name. Duplicate ids would make Collectors.toMap throw.
		Map<Long, String> regions = monitorTopics
				.stream()
				.collect(Collectors.toMap(x -> x.getId(), x -> x.getName()));
		return CodeResult.successResult(null, regions);
	}

	/**
	 * 用户登陆
	 * 
	 * @param params
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "/login", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
	@ResponseBody
	public Object login(@RequestBody Map<String, String> params,
			HttpServletRequest request) {
		String username = params.get("username");
		String password = params.get("pwd");
		String ip = params.get("ip");
		// "ip" is only recorded in the login event. When it is absent, a fixed placeholder text is
		// stored instead.
		if (StringUtils.isEmpty(ip))
			ip = "未知IP";
		if (StringUtils.isEmpty(username) || StringUtils.isEmpty(password)) {
			return CodeResult.failedResultByMsgSource("params_error");
		}
		User user = userService.getUserByAccount(username);
		try {
			// An unknown account, a DELETED account and a wrong password all give the same
			// user_or_pwd_error. The caller cannot tell which one failed.
			if (user == null
					|| user.getStatus() == User.Status.DELETED
					|| !(user.getPasswordHash().equals(Md5Utils
							.encode(password.getBytes("utf-8"))))) {
				return CodeResult.failedResultByMsgSource("user_or_pwd_error");
			}
		} catch (UnsupportedEncodingException e) {
			return CodeResult.failedResultByMsgSource("server_error");
		}
		// Disabled and expired accounts are reported only after the password has matched.
		if (user.getStatus() == User.Status.DISABLE) {
			return CodeResult.failedResultByMsgSource("account_disabled");
		}
		if (!DateUtils.isDateAfter(new Date(), user.getExpTime())) {
			return CodeResult.failedResultByMsgSource("account_expire");
		}
		// Privilege codes are reloaded from the service on each login and set on the User before
		// the token is issued. The token holder carries the current codes.
		Set<String> set = userService.getPrivileges(user.getId()).stream()
				.map(x -> x.getCode()).collect(Collectors.toSet());
		user.setPrivileges(set);
		// An empty or null token from UserManager means the session could not be registered, and
		// login fails with server_error.
		String token = userManager.addUser(user);
		if (StringUtils.isEmpty(token)) {
			return CodeResult.failedResultByMsgSource("server_error");
		}
		Map<String, Object> object = new HashMap<>();
		object.put("token", token);
		object.put("userInfo", user);
		// A login event is recorded only on success. None of the failure returns above write one.
		LoginEvent event = new LoginEvent();
		event.setIp(ip);
		event.setStatus(LoginEvent.Status.Success);
		event.setUsername(username);
		event.setDesc("登录成功");
		event.setTime(new Date());
		eventService.eventLoginLog(event);
		return CodeResult.successResult(null, object);
	}

	/**
	 * 获取token，sign 由 username 与密码哈希经 MD5.hmacSha1 生成
	 * 
	 * @param username
	 * @param sign
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "/getToken")
	@ResponseBody
	public Object getToken(@RequestParam(name = "username") String username,
			@RequestParam(name = "sign") String sign, HttpServletRequest request) {
		if (StringUtils.isEmpty(username) || StringUtils.isEmpty(sign)) {
			return CodeResult.failedResultByMsgSource("params_error");
		}
		User user = userService.getUserByAccount(username);
		// Performs the same account checks as login, but the credential is a signature instead of
		// a password.
		if (user == null || user.getStatus() == User.Status.DELETED) {
			return CodeResult.failedResultByMsgSource("user_or_pwd_error");
		}
		String passwordHash = user.getPasswordHash();
		String messageSign = null;
		try {
			// The expected signature is MD5.hmacSha1 over the username and the stored password
			// hash. Any exception while computing it is reported as params_error, not as a
			// credential error.
			messageSign = MD5.hmacSha1(username, passwordHash);
			if (!sign.equals(messageSign)) {
				return CodeResult.failedResultByMsgSource("user_or_pwd_error");
			}
		} catch (Exception e) {
			return CodeResult.failedResultByMsgSource("params_error");
		}
		// As in login, disabled and expired accounts are reported only after the signature has
		// matched.
		if (user.getStatus() == User.Status.DISABLE) {
			return CodeResult.failedResultByMsgSource("account_disabled");
		}
		if (!DateUtils.isDateAfter(new Date(), user.getExpTime())) {
			return CodeResult.failedResultByMsgSource("account_expire");
		}
		// Privileges and token are handled as in login. Unlike login, no login event is recorded
		// here.
		Set<String> set = userService.getPrivileges(user.getId()).stream()
				.map(x -> x.getCode()).collect(Collectors.toSet());
		user.setPrivileges(set);
		String token = userManager.addUser(user);
		if (StringUtils.isEmpty(token)) {
			return CodeResult.failedResultByMsgSource("server_error");
		}
		Map<String, Object> object = new HashMap<>();
		object.put("token", token);
		object.put("userInfo", user);
		return CodeResult.successResult(null, object);
	}

	/**
	 * 忘记密码，按 step 分步处理
	 * 
	 * @param params
	 * @return
	 */
	@RequestMapping(value = "/forgetPwd", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
	public Object forgetPwd(@RequestBody Map<String, String> params,
			@RequestParam String step, HttpServletRequest request) {
		Integer intStep;
		try {
			// A step that is not an integer is refused before PwdManager is called.
			intStep = Integer.valueOf(step);
		} catch (Exception e) {
			return CodeResult.failedResultByMsgSource("params_error");
		}
		// PwdManager decides what each step number does and what it stores between steps.
		return pwdManager.processForgetStep(intStep, request, params);
	}

	/**
	 * 忘记密码 id,pwd,pwd2, once this session has passed steps 1 and 2 of /forgetPwd for the account id
	 * 
	 * @param params
	 * @return
	 */
	@RequestMapping(value = "/forgetPwd/update", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
	public Object forgetPwdUpdate(@RequestBody Map<String, String> params,
			HttpServletRequest request) {
		String id = params.get("id");
		String pwd = params.get("pwd");
		String pwd2 = params.get("pwd2");
		if (StringUtils.isEmpty(id) || StringUtils.isEmpty(pwd)
				|| StringUtils.isEmpty(pwd2)) {
			return CodeResult.failedResultByMsgSource("params_error");
		}
		Long ownerId = null;
		try {
			ownerId = Long.valueOf(id);
		} catch (Exception e) {
			return CodeResult.failedResultByMsgSource("params_error");
		}
		// The per-session verification for this account id is checked before the account lookup.
		// Without it, the id cannot be used to set a password.
		if (!pwdManager.isForgetVerified(request, ownerId)) {
			return CodeResult.failedResultByMsgSource("before_step_not_validate");
		}
		// This overload of getUserByAccount takes the numeric id, not a name.
		User checkUser = userService.getUserByAccount(ownerId.longValue());
		if (checkUser == null) {
			return CodeResult.failedResultByMsgSource("account_not_exist");
		}
		// The passwords are compared only after verification and lookup succeed. A mismatch leaves
		// the stored password unchanged.
		if (!pwd.equals(pwd2)) {
			return CodeResult.failedResultByMsgSource("pwds_not_same");
		}
		try {
			// The update object carries only id, password and hash, so the service receives no
			// other field values.
			User user = new User();
			user.setId(ownerId);
			user.setPassword(pwd);
			user.setPasswordHash(new String(Md5Utils.encode(pwd.getBytes("utf-8"))));
			userService.update(user);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return CodeResult.successResult();
	}

	/**
	 * 修改密码，按 step 分步处理
	 * 
	 * @param params
	 * @return
	 */
	@LoginAuth
	@RequestMapping(value = "/modifyPwd", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
	public Object modifyPwd(@RequestBody Map<String, String> params,
			@RequestParam String step, HttpServletRequest request) {
		Integer intStep;
		try {
			intStep = Integer.valueOf(step);
		} catch (Exception e) {
			return CodeResult.failedResultByMsgSource("params_error");
		}
		return pwdManager.processModifyStep(intStep, request, params);
	}

	/**
	 * 修改密码 oldPwd,pwd,pwd2
	 * 
	 * @param params
	 * @return
	 */
	@LoginAuth
	@RequestMapping(value = "/modifyPwd/update", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
	public Object modifyPwdUpdate(@RequestBody Map<String, String> params,
			HttpServletRequest request) {
		String oldPwd = params.get("oldPwd");
		String pwd = params.get("pwd");
		String pwd2 = params.get("pwd2");
		if (StringUtils.isEmpty(oldPwd) || StringUtils.isEmpty(pwd)
				|| StringUtils.isEmpty(pwd2)) {
			return CodeResult.failedResultByMsgSource("params_error");
		}
		// The two new passwords must match before the old one is checked.
		if (!pwd.equals(pwd2)) {
			return CodeResult.failedResultByMsgSource("pwds_not_same");
		}
		User user = (User) request.getAttribute("user");

		try {
			// The old password is checked against the hash on the logged-in User object, not one
			// freshly read from storage.
			if (!(user.getPasswordHash().equals(Md5Utils.encode(oldPwd
					.getBytes("utf-8"))))) {
				return CodeResult.failedResultByMsgSource("account_pwd_error");
			}
		} catch (UnsupportedEncodingException e) {
			return CodeResult.failedResultByMsgSource("server_error");
		}
		// As in forgetPwdUpdate, only id, password and hash are sent to the update.
		User dbUser = new User();
		dbUser.setId(user.getId());
		dbUser.setPassword(pwd);
		try {
			dbUser.setPasswordHash(new String(Md5Utils.encode(pwd
					.getBytes("utf-8"))));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		userService.update(dbUser);
		// Keeps the User object in the request attribute in step with the stored hash. Any later
		// check against this same object uses the new password.
		user.setPasswordHash(dbUser.getPasswordHash());
		return CodeResult.successResult();
	}

	@RequestMapping(value = "/{type}/getPhoneCode", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
	public Object getPhoneCode(@PathVariable(name = "type") String type,
			HttpServletRequest request) {
		HttpSession session = request.getSession();
		logger.info("getPhonecode sessionId=" + session.getId());
		// Stores a value under a session key chosen by type. The keys are spelled exactly as
		// shown, and any code that reads them must match that spelling and case. Any other type
		// gives params_error.
		switch (type) {
		case "modifyPwd":
			session.setAttribute("modifyPwd-phonecode", "1234");
			break;
		case "forgetPwd":
			session.setAttribute("forgetpwd-phonecode", "1234");
			break;
		default:
			return CodeResult.failedResultByMsgSource("params_error");
		}
		return CodeResult.successResult();
	}

	@RequestMapping(value = "/subscibeTopic", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
	@LoginAuth(privileges = "001001")
	@ResponseBody
	public Object subscibeTopic(@RequestBody Map<String, String> values,
			HttpServletRequest request) {
		String name = values.get("topicName");
		if (StringUtils.isEmpty(name))
			return new CodeResult(CodeResult.Code.Failed, MessageSource
					.getMsg("params_error"));
		User user = (User) request.getAttribute("user");
		// The fixed number 51644 is passed through to the service unchanged. A false result from
		// the service is reported as server_error.
		if (monitorService.subscibeRegionTopic(user.getId(), name, 51644)) {
			return CodeResult.successResult();
		} else {
			return CodeResult.failedResultByMsgSource("server_error");
		}
	}

	@LoginAuth
	@RequestMapping(value = "/getUserInfo", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
	@ResponseBody
	public Object getUserInfo(HttpServletRequest request) {
		// Returns the User object held in the request attribute as-is, including the privilege
		// codes loaded at login.
		User user = (User) request.getAttribute("user");
		Map<String, Object> object = new HashMap<>();
		object.put("userInfo", user);
		return CodeResult.successResult(null, object);
	}

	@RequestMapping(value = "/account/getUserInfoByName", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
	@ResponseBody
	public Object getUserInfoByName(@RequestBody Map<String, String> values,
			HttpServletRequest request) {
		String name = values.get("name");
		// An empty name gives params_error through a directly built CodeResult. An unknown name
		// gives account_not_exist.
		if (StringUtils.isEmpty(name))
			return new CodeResult(CodeResult.Code.Failed, MessageSource
					.getMsg("params_error"));
		User checkUser = userService.getUserByAccount(name);
		if (checkUser != null) {
			Map<String, Object> object = new HashMap<>();
			object.put("userInfo", checkUser);
			return CodeResult.successResult(null, object);
		} else {
			return CodeResult.failedResultByMsgSource("account_not_exist");
		}
	}

	/**
	 * An account is read by itself or by an account above it; an unknown account reads as null.
	 */
	private boolean mayRead(HttpServletRequest request, User user) {
		User operator = (User) request.getAttribute("user");
		// Returns true in three cases: the target is null, the target is the operator, or the
		// service reports the operator as the target's parent. Callers treat a null target as
		// readable.
		return user == null || Objects.equals(operator.getId(), user.getId())
				|| userService.checkUserIsParent(operator.getUsername(), user.getUsername());
	}

	@LoginAuth
	@RequestMapping(value = "/account/getUserInfoById", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
	@ResponseBody
	public Object getUserInfoById(@RequestBody Map<String, String> values,
			HttpServletRequest request) {
		String id = values.get("id");
		if (StringUtils.isEmpty(id))
			return new CodeResult(CodeResult.Code.Failed, MessageSource
					.getMsg("params_error"));
		try {
			// A non-numeric id makes Long.valueOf throw. The catch below turns it into
			// params_error.
			User user = userService.getUserById(Long.valueOf(id));
			// An unknown id passes this check and yields success with a null userInfo.
			if (!mayRead(request, user))
				return CodeResult.failedResultByMsgSource("account_permission_denied");
			Map<String, Object> object = new HashMap<>();
			object.put("userInfo", user);
			return CodeResult.successResult(null, object);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("params_error"));
	}

	@LoginAuth
	@RequestMapping(value = "/account/getPrivilegeById", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
	@ResponseBody
	public Object getPrivilegeById(@RequestBody Map<String, String> values,
			HttpServletRequest request) {
		String id = values.get("id");
		if (StringUtils.isEmpty(id))
			return CodeResult.failedResultByMsgSource("params_error");
		try {
			// Access is checked on the user loaded for this id before any privileges are read.
			if (!mayRead(request, userService.getUserById(Long.valueOf(id))))
				return CodeResult.failedResultByMsgSource("account_permission_denied");
			List<Privilege> privileges = userService.getPrivileges(Long
					.valueOf(id));
			List<String> removeNodes = new LinkedList<>();
			// Builds the same code tree as privilegeList: a parent is the code minus its last
			// three characters, and only roots are returned. Any exception, including duplicate
			// codes, ends in params_error.
			Map<String, PrivilegeNode> priMap = privileges
					.stream()
					.collect(
							Collectors.toMap(x -> x.getCode(),
									x -> new PrivilegeNode(x)));
			priMap.forEach((x, y) -> {
				String parentKey = x;
				if (parentKey.length() > 3) {
					parentKey = parentKey.substring(0, parentKey.length() - 3);
				}
				PrivilegeNode parentNode = priMap.get(parentKey);
				if (parentNode != null && parentNode != y) {
					parentNode.addChildren(y);
					removeNodes.add(x);
				}
			});
			removeNodes.forEach(x -> {
				priMap.remove(x);
			});
			return CodeResult.successResult(null, priMap.values());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CodeResult.failedResultByMsgSource("params_error");
	}

	/**
	 * 修改子账号
	 * 
	 * @param params
	 * @return
	 */
	@LoginAuth(privileges = "006002")
	@RequestMapping(value = "/childAccount/update", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
	@ResponseBody
	public Object updateChildAccount(
			@RequestBody @Validated(AccountAddGroup.class) AccountParams params,
			BindingResult result, HttpServletRequest request) {

		if (result.hasErrors()) {
			return CodeResult.failedResultByMsgSource("params_error");
		}
		// Here the lookup takes both id and name, and any non-null result is treated as a name
		// clash.
		User checkUser = userService.getUserByAccount(params.getId().longValue(),
				params.getName());
		if (checkUser != null) {
			return CodeResult.failedResultByMsgSource("account_exist");
		}
		User user = (User) request.getAttribute("user");
		User newUser = new User();
		newUser.setId(params.getId());
		newUser.setUsername(params.getName());
		newUser.setEmail(params.getEmail());
		// The expiry check runs after some fields are already set on newUser. Nothing is saved on
		// this path, so the early return has no effect on storage.
		if (!DateUtils.isDateAfter(params.getExpTime(), user.getExpTime())) {
			// 失效日期不能大于父账号
			return CodeResult.failedResultByMsgSource("expTime_over_parent");
		}
		newUser.setExpTime(params.getExpTime());
		newUser.setPhone(params.getPhone());
		newUser.setOrgName(params.getOrgName());
		newUser.setParentAccount(user.getUsername());
		// Export URL, publish URL and default region are copied from the operator, as in
		// addChildAccount.
		newUser.setExportUrl(user.getExportUrl());
		newUser.setPublishUrl(user.getPublishUrl());
		newUser.setDefaultRegion(user.getDefaultRegion());
		newUser.setDefaultRegionName(user.getDefaultRegionName());
		List<String> privileges = params.getPrivileges();
		// When the requested codes fail the subset check, both code sets are logged before the
		// request is refused.
		if (!ContainsUtils.isSubset(user.getPrivileges(), privileges)) {
			logger.info("parent privileges=" + user.getPrivileges().toString());
			logger.info("child privileges=" + privileges.toString());
			return CodeResult.failedResultByMsgSource("privilege_over_parent");
		}
		newUser.setPrivileges(new HashSet<>(privileges));
		userService.updateChildAccount(newUser);
		return CodeResult.successResult(null, null);
	}

	/**
	 * 修改平台账号
	 * 
	 * @param params
	 * @return
	 */
	@LoginAuth(privileges = "006001")
	@RequestMapping(value = "/parentAccount/update", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
	@ResponseBody
	public Object updateParentAccount(
			@RequestBody @Validated({ AccountAddGroup.class,
					AccountAddGroup.ParentAdd.class }) AccountParams params,
			BindingResult result, HttpServletRequest request) {

		if (result.hasErrors()) {
			return CodeResult.failedResultByMsgSource("params_error");
		}
		// Both the clash check and the oldUser lookup run before the operator's expiry and
		// privilege checks.
		User checkUser = userService.getUserByAccount(params.getId().longValue(),
				params.getName());
		if (checkUser != null) {
			return CodeResult.failedResultByMsgSource("account_exist");
		}
		// The stored account is passed with the new values to the service, so the service can
		// compare old and new.
		User oldUser = userService.getUserByAccount(params.getId().longValue());
		if (oldUser == null) {
			return CodeResult.failedResultByMsgSource("account_not_exist");
		}
		User user = (User) request.getAttribute("user");
		User newUser = new User();
		newUser.setId(params.getId());
		newUser.setUsername(params.getName());
		newUser.setOrgName(params.getOrgName());
		newUser.setPhone(params.getPhone());
		newUser.setEmail(params.getEmail());
		if (!DateUtils.isDateAfter(params.getExpTime(), user.getExpTime())) {
			// 失效日期不能大于父账号
			return CodeResult.failedResultByMsgSource("expTime_over_parent");
		}
		newUser.setExpTime(params.getExpTime());
		newUser.setDefaultRegion(params.getDefaultRegion());
		newUser.setPublishUrl(params.getPublishUrl());
		newUser.setExportUrl(params.getExportUrl());
		// Source and status are always reset to REGIST and AVAILABLE on this update.
		newUser.setSource(User.Source.REGIST);
		newUser.setStatus(User.Status.AVAILABLE);
		List<String> privileges = params.getPrivileges();

		if (!ContainsUtils.isSubset(user.getPrivileges(), privileges)) {
			// 权限超出父账号
			return CodeResult.failedResultByMsgSource("privilege_over_parent");
		}
		newUser.setPrivileges(new HashSet<>(privileges));
		// The privileges are stored as a set copied from the list after the subset check, so
		// repeated codes collapse.
		userService.updatePartentAccount(oldUser, newUser);
		return CodeResult.successResult();
	}

	/**
	 * 配额
	 * 
	 * @param params
	 * @param result
	 * @param request
	 * @return
	 */
	@LoginAuth
	@RequestMapping(value = "/quota/add", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
	@ResponseBody
	public Object quotaAdd(
			@RequestBody @Validated({ AccountAddGroup.class,
					AccountAddGroup.ParentAdd.class }) AccountParams params,
			BindingResult result, HttpServletRequest request) {
		return null;

	}

}
