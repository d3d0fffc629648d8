/*
 * Drives multi-step password flows whose progress lives in the HTTP session. processForgetStep and
 * processModifyStep fetch or create a ForgetPwdChain or ModifyPwdChain under a fixed session
 * attribute, then hand the 1-based step number to validateStep. A chain holds an ordered list of
 * Step objects, each with a validate flag. A step may run only once the step before it is flagged,
 * and running it first clears some flags from that step onward. The forgotten-password chain keeps
 * the User found in its first step, so the last step can update that account and isForgetVerified
 * can compare ids.
 */
package com.torvarex.bigdata.haiheservice;

import com.torvarex.bigdata.haiheservice.bean.User;
import com.torvarex.bigdata.haiheservice.service.UserService;
import com.taobao.kelude.common.util.Md5Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PwdManager {

	private static Logger logger = LogManager.getLogger(PwdManager.class);

	@Autowired
	private UserService userService;

	/**
	 * Reuses the chain already in the session, so flags set by earlier requests decide whether
	 * this step may run; the chain is created and stored on first use.
	 */
	public CodeResult processForgetStep(int step, HttpServletRequest request, Map<String, String> params) {
		HttpSession session = request.getSession();
		ForgetPwdChain chain = (ForgetPwdChain) request.getSession().getAttribute("forgetPwd-chain");
		if (chain == null) {
			chain = new ForgetPwdChain();
			session.setAttribute("forgetPwd-chain", chain);
		}
		return chain.validateStep(step, request, params);
	}

	/**
	 * Works like processForgetStep but keys the chain by modifyPwd-chain, so the two flows never
	 * share step flags.
	 */
	public CodeResult processModifyStep(int step, HttpServletRequest request, Map<String, String> params) {
		HttpSession session = request.getSession();
		ModifyPwdChain chain = (ModifyPwdChain) session.getAttribute("modifyPwd-chain");
		if (chain == null) {
			chain = new ModifyPwdChain();
			session.setAttribute("modifyPwd-chain", chain);
		}
		return chain.validateStep(step, request, params);
	}

	/**
	 * Whether this session has passed the account and phone code steps of the forgotten-password
	 * chain for the account id.
	 */
	public boolean isForgetVerified(HttpServletRequest request, Long id) {
		ForgetPwdChain chain = (ForgetPwdChain) request.getSession().getAttribute("forgetPwd-chain");
		// getStep(2) is the phone code step. Comparing ids ties the answer to the account found in
		// step 1, and a session with no chain gives false.
		return chain != null && chain.getStep(2).isValidate() && id.equals(chain.getUser().getId());
	}

	/**
	 * An ordered list of steps addressed by 1-based numbers; subclasses add steps in their
	 * constructors in the order a user must complete them.
	 */
	abstract class PwdChain {

		protected List<Step> steps = new ArrayList<>();

		protected void addPwdChain(Step step) {
			steps.add(step);
		}

		protected int size() {
			return steps.size();
		}

		protected Step getStep(int step) {
			// Converts the 1-based number to a list index, so getStep(1) is the first step added;
			// 0 or a number above size() throws IndexOutOfBoundsException.
			return steps.get(step - 1);
		}

		/**
		 * Clears the flags of 1-based steps from step up to size() - 1, because the loop passes i
		 * to getStep, which subtracts one. In a three-step chain, resetChain(1) clears steps 1 and
		 * 2, resetChain(2) clears only step 2, and the last step's flag is not touched.
		 */
		public void resetChain(int step) {
			int size = size();
			for (int i = step; i < size; i++) {
				getStep(i).reset();
			}
		}
		public CodeResult validateStep(int step, HttpServletRequest request, Map<String, String> params) {

			// Rejects out-of-range numbers here, before getStep could throw.
			if (step < 1 || step > size()) {
				return CodeResult.failedResultByMsgSource("params_error");
			}

			// Only the directly preceding step is checked, and step 1 is always allowed, so
			// submitting step 1 restarts a flow.
			if (step > 1 && !getStep(step - 1).isValidate()) {
				return CodeResult.failedResultByMsgSource("before_step_not_validate");
			}

			// The reset runs before process, so a failed retry of any step but the last leaves
			// that step unflagged and blocks the next step until it succeeds again.
			resetChain(step);

			return getStep(step).process(request, params);
		}


	}

	/**
	 * One stage of a chain. process must call setValidate(true) on success, because validateStep
	 * checks that flag before it lets the next stage run.
	 */
	abstract class Step {

		private boolean validate = false;

		public void reset() {
			validate = false;
		}

		public boolean isValidate() {
			return validate;
		}

		public void setValidate(boolean validate) {
			this.validate = validate;
		}

		public abstract CodeResult process(HttpServletRequest request, Map<String, String> params);

	}

	class ModifyPwdChain extends PwdChain {

		public ModifyPwdChain() {
			addPwdChain(new Step() {
				@Override
				public CodeResult process(HttpServletRequest request, Map<String, String> params) {
					// Step 1 of the modify flow needs both values. The captcha and the phone code
					// must match the values stored in the session under modifyPwd-code and
					// modifyPwd-phonecode, ignoring case.
					String phonecode = params.get("phonecode");
					String code = params.get("code");
					logger.info("phonecode present=" + !StringUtils.isEmpty(phonecode) + " code present=" + !StringUtils.isEmpty(code));
					if (StringUtils.isEmpty(phonecode) || StringUtils.isEmpty(code)) {
						return CodeResult.failedResultByMsgSource("params_error");
					}
					HttpSession session = request.getSession();
					String sessionCode = (String) session.getAttribute("modifyPwd-code");
					String sessionPhoneCode = (String) session.getAttribute("modifyPwd-phonecode");
					logger.info("sessionCode present=" + (sessionCode != null)
							+ " sessionPhoneCode present=" + (sessionPhoneCode != null)
							+ " sessionId=" + session.getId());
					// equalsIgnoreCase gives false for a null session value, so a missing stored
					// code fails here rather than throwing.
					if (!code.equalsIgnoreCase(sessionCode)) {
						return CodeResult.failedResultByMsgSource("authcode_error");
					}
					if (!phonecode.equalsIgnoreCase(sessionPhoneCode)) {
						return CodeResult.failedResultByMsgSource("account_phonecode_error");
					}
					setValidate(true);
					return CodeResult.successResult();
				}
			});
			addPwdChain(new Step() {
				@Override
				public CodeResult process(HttpServletRequest request, Map<String, String> params) {
					// Step 2 of the modify flow expects the logged-in User in the request
					// attribute user. The new password must be given twice, and the old password
					// is checked against the stored hash.
					String oldPwd = params.get("oldPwd");
					String pwd = params.get("pwd");
					String pwd2 = params.get("pwd2");
					if (StringUtils.isEmpty(oldPwd) || StringUtils.isEmpty(pwd) || StringUtils.isEmpty(pwd2)) {
						return CodeResult.failedResultByMsgSource("params_error");
					}
					if (!pwd.equals(pwd2)) {
						return CodeResult.failedResultByMsgSource("pwds_not_same");
					}
					User user = (User) request.getAttribute("user");
					try {
						if(!user.getPasswordHash().equals(Md5Utils.encode(oldPwd.getBytes("utf-8")))){
							return CodeResult.failedResultByMsgSource("account_pwd_error");
						}
					} catch (UnsupportedEncodingException e1) {
						return CodeResult.failedResultByMsgSource("server_error");
					}
					// Only id, password and hash are set on the User passed to userService.update.
					User dbUser = new User();
					dbUser.setId(user.getId());
					dbUser.setPassword(pwd);
					try {
						dbUser.setPasswordHash(new String(Md5Utils.encode(pwd.getBytes("utf-8"))));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						throw new RuntimeException(e);
					}
					userService.update(dbUser);
					// Also copies the new hash onto the request's User object.
					user.setPasswordHash(dbUser.getPasswordHash());
					setValidate(true);
					return CodeResult.successResult();
				}
			});
		}

	}

	class ForgetPwdChain extends PwdChain {

		private User user;

		public User getUser() {
			return user;
		}

		public void setUser(User user) {
			this.user = user;
		}

		public ForgetPwdChain() {

			// 忘记密码账号和验证码检验
			addPwdChain(new Step() {
				@Override
				public CodeResult process(HttpServletRequest request, Map<String, String> params) {
					// Step 1 of the forgotten-password flow checks the captcha against
					// forgetPwd-code, then looks up the account and requires it to have a phone.
					String username = params.get("username");
					String code = params.get("code");
					if (StringUtils.isEmpty(username) || StringUtils.isEmpty(code)) {
						return CodeResult.failedResultByMsgSource("params_error");
					}
					String sessionCode = (String) request.getSession().getAttribute("forgetPwd-code");
					if (!code.equalsIgnoreCase(sessionCode)) {
						return CodeResult.failedResultByMsgSource("authcode_error");
					}
					// The captcha is removed after a match, so each stored captcha passes once; a
					// retry needs a new one even if the account lookup below fails.
					request.getSession().removeAttribute("forgetPwd-code");
					User user = userService.getUserByAccount(username);
					if (user == null) {
						return CodeResult.failedResultByMsgSource("account_not_exist");
					}
					String phone = user.getPhone();
					if (StringUtils.isEmpty(phone)) {
						return CodeResult.failedResultByMsgSource("account_phone_empty");
					}
					// Stored on the chain so step 3 can update this account and isForgetVerified
					// can compare ids.
					setUser(user);
					// Only the last four characters are returned, so 13812345678 becomes ****5678;
					// a phone of four characters or fewer is returned unmasked.
					if (phone.length() > 4) {
						phone = "****" + phone.substring(phone.length() - 4, phone.length());
					}
					Map<String, String> values = new HashMap<>();
					values.put("phone", phone);
					setValidate(true);
					return CodeResult.successResult(null, values);
				}
			});
			// 忘记密码手机验证码检验
			addPwdChain(new Step() {
				@Override
				public CodeResult process(HttpServletRequest request, Map<String, String> params) {
					// Step 2 compares the phone code with the session attribute
					// forgetpwd-phonecode, case-sensitively, unlike the captcha checks; a missing
					// session value makes equals false.
					String phoneCode = params.get("phonecode");
					if (StringUtils.isEmpty(phoneCode)) {
						return CodeResult.failedResultByMsgSource("params_error");
					}
					HttpSession session = request.getSession();
					String auth_phone_code = (String)session.getAttribute("forgetpwd-phonecode");
					if(!phoneCode.equals(auth_phone_code)){
						return CodeResult.failedResultByMsgSource("account_phonecode_error");
					}
					setValidate(true);
					return CodeResult.successResult();
				}
			});
			// 忘记密码密码更改
			addPwdChain(new Step() {
				@Override
				public CodeResult process(HttpServletRequest request, Map<String, String> params) {
					String pwd = params.get("pwd");
					String pwd2 = params.get("pwd2");
					if (StringUtils.isEmpty(pwd) || StringUtils.isEmpty(pwd2)) {
						return CodeResult.failedResultByMsgSource("params_error");
					}
					if (!pwd.equals(pwd2)) {
						return CodeResult.failedResultByMsgSource("pwds_not_same");
					}
					// Step 3 writes the new hash for the account stored by step 1. validateStep
					// requires step 2 to be flagged, step 2 can be flagged only after step 1 was
					// flagged, and step 1 flags itself only after setUser.
					User user = new User();
					user.setId(ForgetPwdChain.this.user.getId());
					user.setPassword(pwd);
					try {
						user.setPasswordHash(new String(Md5Utils.encode(pwd.getBytes("utf-8"))));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						throw new RuntimeException(e);
					}
					userService.update(user);
					setValidate(true);
					return CodeResult.successResult();
				}
			});
		}

	}

}
